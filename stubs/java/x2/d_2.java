// Stand-in for a Play services service interface (minified); its proxy sends the calls.
package x2;

import android.os.IInterface;

public interface d_2 extends IInterface {
}
