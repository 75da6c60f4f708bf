/*
 * Serves both as the body of a certification application and as the state the server returns. The
 * caller fills the name, ID number and pictures, and status, result and updateTime are read back.
 * status is an int, so an absent value reads 0, which is the none state.
 */
package com.zero.xbzx.api.user.model;

/**
 * A certification application. status: 0 none, 1 under review, 2 passed, 3 refused; result is the
 * reviewer's words.
 */
public class CertificatingParams {
    private int status;
    private String realname;
    private String idNumber;
    private long updateTime;
    private String result;
    private String idPicture;
    /** A career teacher's qualification picture; a college student's pictures (qualifications). */
    private String qualification;
    private String[] qualifications;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getIdPicture() {
        return idPicture;
    }

    public void setIdPicture(String idPicture) {
        this.idPicture = idPicture;
    }

    /**
     * The two qualification fields have setters only, so here they are written to be sent and
     * never read back.
     */
    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public void setQualifications(String[] qualifications) {
        this.qualifications = qualifications;
    }
}
