/*
 * Serializable bean of one inspection report: name, uploaded images, creator, creation time,
 * checkoutProductNum and the isCheck flag. It has only plain getters and setters with no checks,
 * so any field may hold null except the two primitives, which start at 0 and false.
 */
package com.rennotia.jszt.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A Java bean because callers use both isCheck()/setCheck(...) and the property isCheck.
 */
public class InspectionInfo implements Serializable {
    private String id;
    private String checkoutName;
    /**
     * getImgList returns this same list rather than a copy, so adding to it through the getter
     * changes the bean.
     */
    private ArrayList<FileUploadInfo> imgList;
    private String createTime;
    private String createUser;
    private int checkoutProductNum;
    private boolean isCheck;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCheckoutName() {
        return checkoutName;
    }

    public void setCheckoutName(String checkoutName) {
        this.checkoutName = checkoutName;
    }

    public ArrayList<FileUploadInfo> getImgList() {
        return imgList;
    }

    public void setImgList(ArrayList<FileUploadInfo> imgList) {
        this.imgList = imgList;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public int getCheckoutProductNum() {
        return checkoutProductNum;
    }

    public void setCheckoutProductNum(int checkoutProductNum) {
        this.checkoutProductNum = checkoutProductNum;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
