/*
 * Declares an empty class that holds no state and no behavior.
 */
package com.rallaren.oa.service.signin;

public class AlarmService {
}
