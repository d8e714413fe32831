/*
 * Getter-and-setter data holder for a two-level occupation list: groups, each with an id, a title
 * and second-level entries. An error string is returned beside the list, and each second-level
 * entry has a string flag, isSelect.
 */
package com.torravan.chatuidemo.babaui.bean;

import java.util.List;

/**
 * 职业列表(Occupation/occupationlist)
 */
public class WorksBean {
    private String error;
    private List<OccupationlistBean> occupationlist;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public List<OccupationlistBean> getOccupationlist() {
        return occupationlist;
    }

    public void setOccupationlist(List<OccupationlistBean> occupationlist) {
        this.occupationlist = occupationlist;
    }

    /**
     * One occupation group; secondlist holds the specific occupations under it.
     */
    public static class OccupationlistBean {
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
             * A String flag rather than a boolean, so callers test its text to see whether this
             * occupation is selected.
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
