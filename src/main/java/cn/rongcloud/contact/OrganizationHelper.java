/*
 * Joins path node names with " > " in list order, root first; for example Root, Sales, East gives
 * "Root > Sales > East".
 */
package cn.rongcloud.contact;

import java.util.List;

import cn.rongcloud.rce.lib.model.OrganizationPathInfo;

/**
 * Shows an organization path as text: the node names from the root down, "A > B > C".
 */
public class OrganizationHelper {

    /**
     * A null or empty list gives an empty string. The separator goes before every name but the
     * first.
     */
    public static String getPathString(List<OrganizationPathInfo> pathInfoList) {
        StringBuilder builder = new StringBuilder();
        if (pathInfoList != null) {
            for (OrganizationPathInfo pathInfo : pathInfoList) {
                if (builder.length() > 0) {
                    builder.append(" > ");
                }
                builder.append(pathInfo.getName());
            }
        }
        return builder.toString();
    }

    public static String getOrganizationPathString(List<OrganizationPathInfo> pathInfoList) {
        return getPathString(pathInfoList);
    }
}
