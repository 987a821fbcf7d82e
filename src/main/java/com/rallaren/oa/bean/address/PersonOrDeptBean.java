/*
 * Carries one address-book row as five plain string fields, with getters, setters and no checks.
 * The three overloaded constructors fill more fields from left to right and leave the rest null,
 * so whether renshu and fgaoguan are set depends on which constructor built the object.
 */
package com.rallaren.oa.bean.address;

public class PersonOrDeptBean {
    private String fnumber;//联系电话
    private String fsystem;
    private String lx;
    private String renshu;
    private String fgaoguan;

    public PersonOrDeptBean() {
    }

    public String getFgaoguan() {
        return fgaoguan;
    }

    public String getFnumber() {
        return fnumber;
    }

    public String getFsystem() {
        return fsystem;
    }

    public String getLx() {
        return lx;
    }

    public String getRenshu() {
        return renshu;
    }

    public void setFgaoguan(String fgaoguan) {
        this.fgaoguan = fgaoguan;
    }

    public void setFnumber(String fnumber) {
        this.fnumber = fnumber;
    }

    public void setFsystem(String fsystem) {
        this.fsystem = fsystem;
    }

    public void setLx(String lx) {
        this.lx = lx;
    }

    public void setRenshu(String renshu) {
        this.renshu = renshu;
    }

    /**
     * Sets only the first three fields; renshu and fgaoguan stay null until their setters are
     * called.
     */
    public PersonOrDeptBean(String fnumber, String fsystem, String lx) {
        this.fnumber = fnumber;
        this.fsystem = fsystem;
        this.lx = lx;
    }

    /**
     * Leaves fgaoguan null.
     */
    public PersonOrDeptBean(String fnumber, String fsystem, String lx, String renshu) {
        this.fnumber = fnumber;
        this.fsystem = fsystem;
        this.lx = lx;
        this.renshu = renshu;
    }

    public PersonOrDeptBean(String fnumber, String fsystem, String lx, String renshu, String fgaoguan) {
        this.fnumber = fnumber;
        this.fsystem = fsystem;
        this.lx = lx;
        this.renshu = renshu;
        this.fgaoguan = fgaoguan;
    }
}
