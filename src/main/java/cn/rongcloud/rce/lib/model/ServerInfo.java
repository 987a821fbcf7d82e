/*
 * Carries server build details (version, branch, build time and commit id) as plain strings with
 * getters and setters. The fields build_time and commit_id use underscores, while their accessors
 * use camel case.
 */
package cn.rongcloud.rce.lib.model;

public class ServerInfo {
    String version;
    String branch;
    String build_time;
    String commit_id;

    public String getBranch() {
        return branch;
    }

    public String getBuildTime() {
        return build_time;
    }

    public String getCommitId() {
        return commit_id;
    }

    public String getVersion() {
        return version;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setBuildTime(String build_time) {
        this.build_time = build_time;
    }

    public void setCommitId(String commit_id) {
        this.commit_id = commit_id;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
