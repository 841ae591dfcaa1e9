// Stand-in for a Play services service interface (minified); its proxy sends the calls.
package h2;

import android.os.IInterface;

public interface c_2 extends IInterface {
}
