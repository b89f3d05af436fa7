package standin;

// Shared by the offer-wall SDK stand-ins: no ad network is here, so "showing a wall" leaves a
// visible trace, a Toast naming the wall and the user it was opened for.

import android.content.Context;
import android.widget.Toast;

public class OfferWall {
	public static void show(Context ctx, String wall, String userId) {
		Toast.makeText(ctx, wall + " 积分墙 (" + userId + ")", Toast.LENGTH_SHORT).show();
	}
}
