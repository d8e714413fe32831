/*
 * Getter-and-setter data holder for a two-level skill list: categories, each with an id, a title
 * and second-level entries. An error string sits beside the list, and each second-level entry
 * carries a string flag, hadChoose.
 */
package com.torravan.chatuidemo.babaui.bean;

import java.util.List;

/**
 * 技能分类列表(Skill/getSkillList)
 */
public class SkillsBean {
    private String error;
    private List<SkilllistBean> skilllist;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public List<SkilllistBean> getSkilllist() {
        return skilllist;
    }

    public void setSkilllist(List<SkilllistBean> skilllist) {
        this.skilllist = skilllist;
    }

    /**
     * One skill category; secondlist holds the entries the user can pick under it.
     */
    public static class SkilllistBean {
        private String id;
        private String title;
        private List<SecondlistBean> secondlist;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<SecondlistBean> getSecondlist() {
            return secondlist;
        }

        public void setSecondlist(List<SecondlistBean> secondlist) {
            this.secondlist = secondlist;
        }

        public static class SecondlistBean {
            private String id;
            private String title;
            /**
             * Kept as a String, not a boolean, so callers compare its text to tell whether the
             * skill was already chosen.
             */
            private String hadChoose;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getHadChoose() {
                return hadChoose;
            }

            public void setHadChoose(String hadChoose) {
                this.hadChoose = hadChoose;
            }
        }
    }
}
