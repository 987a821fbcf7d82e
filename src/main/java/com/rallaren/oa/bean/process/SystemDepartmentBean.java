/*
 * Holds one system and department pairing as three String fields, fsystem, fdept and lx, with no
 * logic beyond storing and returning them.
 */
package com.rallaren.oa.bean.process;

/**
 * 系统部门
 */
public class SystemDepartmentBean {

    private String fsystem;
    private String fdept;
    private String lx;

    public SystemDepartmentBean(){
        super();
    }

    public String getFdept() {
        return fdept;
    }

    public String getFsystem() {
        return fsystem;
    }

    public String getLx() {
        return lx;
    }

    public void setFdept(String fdept) {
        this.fdept = fdept;
    }

    public void setFsystem(String fsystem) {
        this.fsystem = fsystem;
    }

    public void setLx(String lx) {
        this.lx = lx;
    }

    /**
     * Takes the three fields in declaration order and assigns them directly. Any argument may be
     * null.
     */
    public SystemDepartmentBean(String fsystem, String fdept, String lx) {
        this.fsystem = fsystem;
        this.fdept = fdept;
        this.lx = lx;
    }

}
