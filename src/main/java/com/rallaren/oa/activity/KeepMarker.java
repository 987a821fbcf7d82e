package com.rallaren.oa.activity;

import androidx.databinding.e_2;

@e_2
public class KeepMarker {
}
