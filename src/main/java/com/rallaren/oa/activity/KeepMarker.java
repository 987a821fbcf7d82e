/*
 * Empty class whose only role is carrying the data binding BindingBuildInfo annotation.
 */
package com.rallaren.oa.activity;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class KeepMarker {
}
