// Stand-in for the net.zenvanor.vinject library: the named-event bus returned by DependencyRepository.getEventManager().
package net.zenvanor.vinject.event;

public final class EventManager {

    /** Nothing subscribes to named events here, so emitting one does nothing. */
    public void emitEvent(String name) {
    }
}
