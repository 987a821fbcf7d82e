/*
 * Adds nothing to FinalActivity; subclasses inherit its behaviour unchanged.
 */
package com.rallaren.oa.base;

import net.tsz.afinal.FinalActivity;

public class BaseActivity extends FinalActivity {
}
