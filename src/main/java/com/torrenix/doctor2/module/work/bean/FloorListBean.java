/*
 * Deserialized floor layout data: a FloorListBean holds a list of floors (DataBean), and each
 * floor holds descriptive strings plus a list of positions (FloorPositionListBean). The three
 * levels carry no logic; every getter returns the stored field as is and every setter replaces it.
 * Every level is Serializable, but serializing a position whose extend is non-null works only if
 * FloorExtend is itself Serializable, otherwise Java serialization throws
 * NotSerializableException.
 */
package com.torrenix.doctor2.module.work.bean;

import com.torrenix.doctor2.module.comm.bean.FloorExtend;

import java.io.Serializable;
import java.util.List;

public class FloorListBean implements Serializable {
    /**
     * Stays null until setData is called; getData hands back this same list, so callers that add
     * or remove floors change this bean's content.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One floor: its identity, index, title, type, display setting and the positions it contains.
     */
    public static class DataBean implements Serializable {
        private String floorDisplay;
        private String floorId;
        /**
         * floorIndex and floorMax are kept as text, so any numeric use needs parsing by the
         * caller, which must cope with null or non-numeric values.
         */
        private String floorIndex;
        private String floorMax;
        /**
         * May be null when no positions were supplied; the getter returns the list itself, not a
         * copy.
         */
        private List<FloorPositionListBean> floorPositionList;
        private String floorTitle;
        private String floorType;

        public String getFloorDisplay() {
            return floorDisplay;
        }

        public String getFloorId() {
            return floorId;
        }

        public String getFloorIndex() {
            return floorIndex;
        }

        public String getFloorMax() {
            return floorMax;
        }

        public List<FloorPositionListBean> getFloorPositionList() {
            return floorPositionList;
        }

        public String getFloorTitle() {
            return floorTitle;
        }

        public String getFloorType() {
            return floorType;
        }

        public void setFloorDisplay(String floorDisplay) {
            this.floorDisplay = floorDisplay;
        }

        public void setFloorId(String floorId) {
            this.floorId = floorId;
        }

        public void setFloorIndex(String floorIndex) {
            this.floorIndex = floorIndex;
        }

        public void setFloorMax(String floorMax) {
            this.floorMax = floorMax;
        }

        public void setFloorPositionList(List<FloorPositionListBean> floorPositionList) {
            this.floorPositionList = floorPositionList;
        }

        public void setFloorTitle(String floorTitle) {
            this.floorTitle = floorTitle;
        }

        public void setFloorType(String floorType) {
            this.floorType = floorType;
        }

        /**
         * One position in a floor; it keeps its own floorId beside the parent's, and nothing here
         * checks that the two match.
         */
        public static class FloorPositionListBean implements Serializable {
            /**
             * Starts at 1 rather than 0, so a position whose value is never set reports
             * authenticationType 1; as an int it can never be null.
             */
            private int authenticationType = 1;
            private String createdAt;
            private String createdBy;
            private FloorExtend extend;
            private String floorId;
            /**
             * id and positionIndex are boxed, so they can be null; unboxing a null one into an
             * int, for example when sorting positions by index, throws NullPointerException.
             */
            private Integer id;
            private String positionId;
            private String positionImage;
            private Integer positionIndex;
            private String positionLink;
            private String positionState;
            private String positionText;
            private String updatedAt;
            private String updatedBy;
            private String usableFlag;
            /**
             * A primitive flag that starts false and changes only through setShowRedDot;
             * isShowRedDot follows the boolean getter naming instead of get.
             */
            private boolean showRedDot;

            public int getAuthenticationType() {
                return authenticationType;
            }

            public String getCreatedAt() {
                return createdAt;
            }

            public String getCreatedBy() {
                return createdBy;
            }

            public FloorExtend getExtend() {
                return extend;
            }

            public String getFloorId() {
                return floorId;
            }

            public Integer getId() {
                return id;
            }

            public String getPositionId() {
                return positionId;
            }

            public String getPositionImage() {
                return positionImage;
            }

            /**
             * Can return null when no index was set, so callers comparing positions must check
             * before unboxing.
             */
            public Integer getPositionIndex() {
                return positionIndex;
            }

            public String getPositionLink() {
                return positionLink;
            }

            public String getPositionState() {
                return positionState;
            }

            public String getPositionText() {
                return positionText;
            }

            public String getUpdatedAt() {
                return updatedAt;
            }

            public String getUpdatedBy() {
                return updatedBy;
            }

            public String getUsableFlag() {
                return usableFlag;
            }

            public boolean isShowRedDot() {
                return showRedDot;
            }

            public void setAuthenticationType(int authenticationType) {
                this.authenticationType = authenticationType;
            }

            public void setCreatedAt(String createdAt) {
                this.createdAt = createdAt;
            }

            public void setCreatedBy(String createdBy) {
                this.createdBy = createdBy;
            }

            public void setExtend(FloorExtend extend) {
                this.extend = extend;
            }

            public void setFloorId(String floorId) {
                this.floorId = floorId;
            }

            public void setId(Integer id) {
                this.id = id;
            }

            public void setPositionId(String positionId) {
                this.positionId = positionId;
            }

            public void setPositionImage(String positionImage) {
                this.positionImage = positionImage;
            }

            public void setPositionIndex(Integer positionIndex) {
                this.positionIndex = positionIndex;
            }

            public void setPositionLink(String positionLink) {
                this.positionLink = positionLink;
            }

            public void setPositionState(String positionState) {
                this.positionState = positionState;
            }

            public void setPositionText(String positionText) {
                this.positionText = positionText;
            }

            public void setShowRedDot(boolean showRedDot) {
                this.showRedDot = showRedDot;
            }

            public void setUpdatedAt(String updatedAt) {
                this.updatedAt = updatedAt;
            }

            public void setUpdatedBy(String updatedBy) {
                this.updatedBy = updatedBy;
            }

            public void setUsableFlag(String usableFlag) {
                this.usableFlag = usableFlag;
            }
        }
    }
}
