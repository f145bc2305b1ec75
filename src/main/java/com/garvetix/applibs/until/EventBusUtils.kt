/*
 * Wraps a private EventBus instance, not EventBus.getDefault(), so posts reach only subscribers
 * registered through these companion methods.
 */
package com.garvetix.applibs.until

import org.greenrobot.eventbus.EventBus

class EventBusUtils {
    companion object {
        private var eventBus: EventBus = EventBus()
        fun getDefault(): EventBus = eventBus

        fun post(event: Any) = eventBus.post(event)
        fun register(subscriber: Any?) = eventBus.register(subscriber)
        fun unregister(subscriber: Any?) = eventBus.unregister(subscriber)
    }
}
