/*
 * Getter-and-setter data holder for a two-level hobby list: top-level groups, each with an id, a
 * title and a list of second-level entries. An error string travels beside the list, and each
 * second-level entry carries a string flag, isSelect.
 */
package com.torravan.chatuidemo.babaui.bean;

import java.util.List;

/**
 * 兴趣爱好列表(Hobbies/hobbieslist)
 */
public class MenuBean {
    private String error;
    private List<HobbieslistBean> hobbieslist;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public List<HobbieslistBean> getHobbieslist() {
        return hobbieslist;
    }

    public void setHobbieslist(List<HobbieslistBean> hobbieslist) {
        this.hobbieslist = hobbieslist;
    }

    /**
     * One top-level group; its secondlist holds the choosable entries under it.
     */
    public static class HobbieslistBean {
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
             * Stored as a String rather than a boolean, so callers compare text values to decide
             * whether the entry is selected.
             */
            private String isSelect;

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

            public String getIsSelect() {
                return isSelect;
            }

            public void setIsSelect(String isSelect) {
                this.isSelect = isSelect;
            }
        }
    }
}
