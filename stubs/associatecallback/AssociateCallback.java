// Stand-in for the associate-assistant SDK's callback (associatecallback.AssociateCallback): the
// answers of the associate service to init, start, stop and release.
package associatecallback;

public interface AssociateCallback {
    void onInit(int code, String msg);

    void onStart(String instanceId, int status, String msg);

    void onRelease(String instanceId, int status, String msg);

    void onStop(String instanceId, int status, String msg);
}
