/*
 * Removes the listener's view from the listener's group when the posted task runs.
 */
package app.evvalia.ui;

class RemoveViewTask implements Runnable {
  final RemoveViewAnimationListener listener;

  RemoveViewTask(RemoveViewAnimationListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.group.removeView(listener.view);
  }
}
