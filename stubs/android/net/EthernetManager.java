// Stand-in for the board's android.net.EthernetManager, whose vendor methods getEthernetState() and
// enableEthernet(boolean) Android's own class lacks. Under Robolectric it is loaded outside the sandbox
// (doNotAcquireClass) and the host registers it as the "ethernet" service, so it logs nothing through
// android.util.Log. State 1 is enabled.
package android.net;

public class EthernetManager {
    private int mState = 0;

    public int getEthernetState() {
        return mState;
    }

    public void enableEthernet(boolean enable) {
        mState = enable ? 1 : 0;
    }
}
