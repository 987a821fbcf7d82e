package com.google.android.gms.games;

import com.google.android.gms.common.data.DataHolder;

public final class r extends com.google.android.gms.common.data.a<Player>
{
  public r(DataHolder holder)
  {
    super(holder);
  }

  @Override
  public final Player get(int position)
  {
    return new PlayerRef(c, position);
  }
}
