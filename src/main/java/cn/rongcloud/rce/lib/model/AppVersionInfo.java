/*
 * Plain holder for one app release record: creation time, download URL, platform, an int
 * force_upgrade value, release note and note type, and numeric and display versions, exposed
 * through camelCase accessors over snake_case fields.
 */
package cn.rongcloud.rce.lib.model;

import java.io.Serializable;

public class AppVersionInfo implements Serializable {

	/**
	 * Held fixed so Java serialization stays compatible; changing it makes instances serialized
	 * earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -7416834140332756515L;
	
	/**
	 * Under Java serialization these field names are the stored names, so renaming one drops its
	 * value when older data is read back.
	 */
	private String create_dt;
	private String download_url;
	private String platform;
	private int		force_upgrade;
	private String release_note;
	
	private String release_note_type;
	
	private int version_code;
	private String version_name;

	public String getCreateDt() {
		return create_dt;
	}

	public String getDownloadUrl() {
		return download_url;
	}

	public int getForceUpgrade() {
		return force_upgrade;
	}
	
	public String getPlatform() {
		return platform;
	}

	public String getReleaseNote() {
		return release_note;
	}
	
	public String getReleaseNoteType() {
		return release_note_type;
	}

	public int getVersionCode() {
		return version_code;
	}

	public String getVersionName() {
		return version_name;
	}

	public void setCreateDt(String create_dt) {
		this.create_dt = create_dt;
	}

	public void setDownloadUrl(String download_url) {
		this.download_url = download_url;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setReleaseNote(String release_note) {
		this.release_note = release_note;
	}

	public void setReleaseNoteType(String noteType) {
		this.release_note_type = noteType;
	}
	
	public void setVersionCode(int version_code) {
		this.version_code = version_code;
	}

	public void setVersionName(String version_name) {
		this.version_name = version_name;
	}
}
