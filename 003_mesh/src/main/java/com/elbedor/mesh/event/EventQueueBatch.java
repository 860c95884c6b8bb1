/*
 * No methods; EventQueueBatchImpl implements it, and users inject Provider<EventQueueBatch>.
 */
package com.elbedor.mesh.event;

public interface EventQueueBatch {
}
