/*
 * Event with no fields; only its arrival carries meaning, with no data.
 */
package com.pelreto.hm.event;

public class RecordChangedEvent {

}
