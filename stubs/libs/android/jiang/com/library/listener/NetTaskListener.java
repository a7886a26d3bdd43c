// Stand-in for android.jiang.com.library.listener.NetTaskListener (HTTP helper library, not served): the screen a request belongs to.
package android.jiang.com.library.listener;

public interface NetTaskListener {
}
