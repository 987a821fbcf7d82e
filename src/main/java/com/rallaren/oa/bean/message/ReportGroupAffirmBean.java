/*
 * Serializable class with no fields or methods, so an instance carries nothing but its type.
 */
package com.rallaren.oa.bean.message;

import java.io.Serializable;

public class ReportGroupAffirmBean implements Serializable {
}
