/*
 * Holds option values that CrlBuilder.main hands to a CipherSpec through setParameter. enabled,
 * version and critical are public fields with plain getters and setters, and all start at Java
 * defaults, false and 0.
 */
package com.lorvatix.util.pki.crypto.support;

/**
 * 表示访问加密设备时使用的可选项。<BR>
 * 默认为不激活可选项(isEnabled() = false)
 */
public class Options {    
    public boolean enabled;
    public int     version;
    /**
     * Starts false and changes only through setLocked.
     */
    private boolean locked = false; 
    public boolean critical;
    
    public boolean isCritical()
	{
		return critical;
	}

	public boolean isLocked()
	{
		return locked;
	}

    /**
     * 设置此对象是否锁定不可更改
     * 
     * @param value 对象是否锁定不可更改
     */
    public void setLocked(boolean value){
    	this.locked = value;
    }
      
    /**
     * 获得是否使用了此可选项
     * 
     * @return boolean 是否使用了此可选项
     */
    public boolean isEnabled() {
        return enabled;
    }
    
    /**
     * 获得当前可选项的版本
     * 
     * @return int 当前可选项的版本
     */
    public int getVersion() {
        return version;
    }
    
    /**
     * 设置是否启用此可选项
     * 
     * @param value true or false
     */
    public void setEnabled(boolean value){
    	this.enabled = value;
    }

    /**
     * 设置此可选项的版本
     * 
     * @param value 此可选项的版本
     */
    public void setVersion(int value){
    	this.version = value;
    }

	/**
	 * 设置是否critical
	 * @param value
	 */
	public void setCritical(boolean value) {
		this.critical = value;
	}
}
