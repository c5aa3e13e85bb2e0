/*
 * Lets the board and the info menu report an event code, with an optional payload, to the host.
 */
package unnamed;

/**
 * Callback from the board (and the info menu) to the host activity, which implements it.
 * The code tells what happened (a card animation starts, a countdown tick, a tap...); data is
 * the optional payload, null at every current call.
 */
public interface BoardListener {

    void notifyEvent(int code, Object data);
}
