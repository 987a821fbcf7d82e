/*
 * A result that reports only the given status, with u() always null. The constructor keeps the
 * status and nothing from the operation argument.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Status;

final class o3
        implements e_2.b
{
  private Status c;

  o3(e_2.e_3 operation, Status status)
  {
    c = status;
  }

  @Override
  public final Status getStatus()
  {
    return c;
  }

  @Override
  public final String u()
  {
    return null;
  }
}
