/*
 * Queries on an identifier service: support, tracking limit and the identifier.
 */
package cc.selvozo.linkaccount.v4.aid;

import android.os.IInterface;

public interface CommonIdInter extends IInterface {

    String getOaid();

    boolean isSupported();

    boolean isTrackLimited();
}
