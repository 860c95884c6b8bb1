/*
 * Checks that ProjectNameCache reacts to event-bus messages: a PROJECT_UPDATED event carrying a
 * name evicts only that entry, and a CLUSTER_NODE_JOINED event without one empties the cache.
 * Eviction happens asynchronously on the bus, so the test polls instead of asserting right after
 * publishing.
 */
package com.elbedor.mesh.cache;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elbedor.mesh.Mesh;
import com.elbedor.mesh.core.data.project.HibProject;
import com.elbedor.mesh.core.rest.MeshEvent;
import com.elbedor.mesh.dagger.DaggerOrientDBMeshComponent;
import com.elbedor.mesh.dagger.OrientDBMeshComponent;
import com.elbedor.mesh.etc.config.MeshOptions;

import io.vertx.core.eventbus.EventBus;
import io.vertx.core.json.JsonObject;

import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ProjectNameCacheImplTest {

	/**
	 * Built from default MeshOptions and an empty anonymous Mesh; JUnit creates a new test
	 * instance per method, so each test gets its own component and Vertx.
	 */
	private final OrientDBMeshComponent component = DaggerOrientDBMeshComponent.builder().configuration(new MeshOptions()).mesh(new Mesh() {
	}).build();

	@AfterEach
	void closeVertx() {
		component.vertx().close();
	}

	@Test
	void anEventWithANameEvictsThatProjectAndOneWithoutClearsAll() throws InterruptedException {
		ProjectNameCache cache = component.projectNameCache();
		HibProject alpha = new HibProject() {
		};
		HibProject beta = new HibProject() {
		};
		cache.put("alpha", alpha);
		cache.put("beta", beta);
		EventBus bus = component.vertx().eventBus();

		bus.publish(MeshEvent.PROJECT_UPDATED.address, new JsonObject().put("name", "alpha"));
		await(() -> cache.get("alpha") == null);
		assertSame(beta, cache.get("beta"));

		cache.put("alpha", alpha);
		bus.publish(MeshEvent.CLUSTER_NODE_JOINED.address, new JsonObject());
		await(() -> cache.get("alpha") == null && cache.get("beta") == null);
	}

	/**
	 * Polls every 10 ms for up to 5000 ms, then checks once more, so a condition that turns true
	 * right at the deadline still passes; a timeout fails through assertTrue.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}
}
