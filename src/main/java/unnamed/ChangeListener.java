package unnamed;

import com.google.android.gms.drive.events.ChangeEvent;

/**
 * A listener to be notified of change events.
 */
public interface ChangeListener extends DriveEventListener {
  /**
   * Called when a change event is available.
   *
   * @param changeEvent the change event.
   */
  void onChange(ChangeEvent changeEvent);
}
