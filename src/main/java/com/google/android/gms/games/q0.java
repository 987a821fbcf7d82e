/*
 * Parcel creator that rebuilds a PlayerEntity. It reads the payload's end position, then loops
 * over field headers and stores each known field in a local variable. Unknown ids are skipped, and
 * after the loop is.k checks the stream against the end. Every field absent from the parcel keeps
 * its default of null, 0 or false.
 */
package com.google.android.gms.games;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.internal.player.zzb;
import com.google.android.gms.internal.is;

public class q0
  implements Parcelable.Creator
{
  public PlayerEntity a(Parcel parcel)
  {
    // end marks where this object's data stops in the parcel. The loop reads headers until
    // dataPosition() reaches it.
    int end = is.p(parcel);
    // Defaults for fields the parcel may omit. A parcel without id 27, for example, leaves
    // setCounter at 0.
    long setCounter = 0L;
    long lastPlayedAtTimestamp = 0L;
    String xpForNextLevel = null;
    long currentXpTotal = 0L;
    String playerId = null;
    String displayName = null;
    Uri iconImageUri = null;
    Uri hiResImageUri = null;
    String iconImageUrl = null;
    String hiResImageUrl = null;
    Uri title = null;
    zzb relationshipInfo = null;
    PlayerLevelInfo levelInfo = null;
    String gamerTag = null;
    String gamerFriendStatus = null;
    Uri gamerFriendImageUri = null;
    String gamerFriendImageUrl = null;
    String name = null;
    boolean muted = false;
    boolean started = false;
    int friendStatus = 0;
    int canHaveGamerProfile = 0;
    boolean enabled = false;
    // Fields may come in any order. A repeated id overwrites the earlier value, because each case
    // simply assigns.
    while (parcel.dataPosition() < end)
    {
      int header = parcel.readInt();
      // the low 16 bits of the header hold the field id
      switch (0xFFFF & header)
      {
      // Ids are not contiguous: 10 to 13 and 17 have no case and fall through to the default skip.
      case 1:
        playerId = is.D(parcel, header);
        break;
      case 2:
        displayName = is.D(parcel, header);
        break;
      case 3:
        // Nested parcelables are read through their own CREATOR. The same pattern handles ids 4,
        // 15, 16, 22 and 24.
        iconImageUri = is.b(parcel, header, Uri.CREATOR);
        break;
      case 4:
        hiResImageUri = is.b(parcel, header, Uri.CREATOR);
        break;
      case 5:
        lastPlayedAtTimestamp = is.v(parcel, header);
        break;
      case 6:
        friendStatus = is.t(parcel, header);
        break;
      case 7:
        currentXpTotal = is.v(parcel, header);
        break;
      case 8:
        name = is.D(parcel, header);
        break;
      case 9:
        iconImageUrl = is.D(parcel, header);
        break;
      case 14:
        hiResImageUrl = is.D(parcel, header);
        break;
      case 15:
        relationshipInfo = is.b(parcel, header, zzb.CREATOR);
        break;
      case 16:
        levelInfo = is.b(parcel, header, PlayerLevelInfo.CREATOR);
        break;
      case 18:
        muted = is.o(parcel, header);
        break;
      case 19:
        started = is.o(parcel, header);
        break;
      case 20:
        gamerTag = is.D(parcel, header);
        break;
      case 21:
        gamerFriendStatus = is.D(parcel, header);
        break;
      case 22:
        gamerFriendImageUri = is.b(parcel, header, Uri.CREATOR);
        break;
      case 23:
        gamerFriendImageUrl = is.D(parcel, header);
        break;
      case 24:
        title = is.b(parcel, header, Uri.CREATOR);
        break;
      case 25:
        xpForNextLevel = is.D(parcel, header);
        break;
      case 26:
        canHaveGamerProfile = is.t(parcel, header);
        break;
      case 27:
        setCounter = is.v(parcel, header);
        break;
      case 28:
        enabled = is.o(parcel, header);
        break;
      // Skips the body of an unknown field using its header, so an unknown id such as 12 is passed
      // over and the next header is read correctly.
      default:
        is.l(parcel, header);
      }

    }

    // Runs after the loop, so a read that ran past end is caught before the entity is built.
    is.k(parcel, end);

// The argument order follows PlayerEntity's constructor, not the field ids. For example,
// friendStatus (id 6) comes after lastPlayedAtTimestamp (id 5) but before currentXpTotal (id 7),
// and title (id 24) comes after gamerFriendImageUrl.
return new PlayerEntity(playerId,displayName,iconImageUri,hiResImageUri,lastPlayedAtTimestamp,friendStatus,currentXpTotal,name,iconImageUrl,hiResImageUrl,relationshipInfo,levelInfo,muted,started,gamerTag,gamerFriendStatus,gamerFriendImageUri,gamerFriendImageUrl,title,xpForNextLevel,canHaveGamerProfile,setCounter,enabled);
}

@Override
public Object createFromParcel(Parcel parcel)
{
  return a(parcel);
}

@Override
public Object[] newArray(int size)
{
  // Returns an array of nulls sized for PlayerEntity values.
  return new PlayerEntity[size];
}
}
