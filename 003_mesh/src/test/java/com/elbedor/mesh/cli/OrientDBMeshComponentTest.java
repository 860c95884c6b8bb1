/*
 * Builds the Dagger component with fixed options and an anonymous Mesh, then checks its wiring:
 * the bootstrap initializer is one scoped instance sharing the component's own singletons, the
 * role CRUD handler is unscoped, every provider resolves without a cycle error, exactly six
 * delegate factories each keep one instance, and the builder rejects missing inputs.
 */
package com.elbedor.mesh.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.elbedor.mesh.Mesh;
import com.elbedor.mesh.core.endpoint.role.RoleCrudHandlerImpl;
import com.elbedor.mesh.dagger.DaggerOrientDBMeshComponent;
import com.elbedor.mesh.dagger.OrientDBMeshComponent;
import com.elbedor.mesh.etc.config.MeshOptions;

import dagger.internal.DelegateFactory;

import java.lang.reflect.Field;

import javax.inject.Provider;

import org.junit.jupiter.api.Test;

class OrientDBMeshComponentTest {

	/**
	 * Kept in a field so the tests can compare identity with what the component hands out.
	 */
	private final MeshOptions options = new MeshOptions();

	private final OrientDBMeshComponent component = DaggerOrientDBMeshComponent.builder().configuration(options).mesh(new Mesh() {
	}).build();

	@Test
	void bootIsOneInitializerWithItsCollaboratorsInjected() {
		assertSame(options, component.options());
		// assertInstanceOf returns the cast value, which gives access to the initializer's fields.
		BootstrapInitializerImpl boot = assertInstanceOf(BootstrapInitializerImpl.class, component.boot());
		assertSame(boot, component.boot());
		assertSame(component.database(), boot.db);
		assertSame(options, boot.options);
		assertSame(component.searchProvider(), boot.searchProvider);
		// one provider fills both encoder fields, and it is scoped
		assertSame(boot.encoder, boot.passwordEncoder);
		assertSame(component.passwordEncoder(), boot.encoder);
		// The initializer reads indexHandlerRegistry through get, so it holds the registry
		// indirectly, yet that must resolve to the component's own instance.
		assertSame(component.indexHandlerRegistry(), boot.indexHandlerRegistry.get());
		for (Object injected : new Object[] { boot.schemaStorage, boot.eventManager, boot.highlevelChangelogSystem, boot.cacheRegistry,
			boot.pluginManager, boot.routerStorageRegistry, boot.metricsOptions, boot.localConfigApi, boot.coordinatorMasterElector,
			boot.daoCollection, boot.changelogSystem }) {
			assertNotNull(injected);
		}
		assertSame(component.pluginManager(), boot.pluginManager);
		assertSame(component.routerStorageRegistry(), boot.routerStorageRegistry);
	}

	@Test
	void roleCrudHandlerIsNewOnEachCall() {
		assertInstanceOf(RoleCrudHandlerImpl.class, component.roleCrudHandler());
		// Two calls within one assertion must yield different objects, which holds only while the
		// binding stays unscoped.
		assertNotSame(component.roleCrudHandler(), component.roleCrudHandler());
	}

	@Test
	void everyProviderResolvesAndTheDelegatesThatBreakTheCyclesHoldOneInstance() throws Exception {
		int delegates = 0;
		try {
			for (Field field : DaggerOrientDBMeshComponent.class.getDeclaredFields()) {
				// The generated component's fields are private, so reflection must open each one
				// before reading it.
				field.setAccessible(true);
				// Hazelcast is there only once the cluster manager has joined a cluster
				if (!(field.get(component) instanceof Provider) || field.getName().equals("hazelcastProvider")) {
					continue;
				}
				Provider<?> provider = (Provider<?>) field.get(component);
				// a cycle with no Lazy or Provider in it ends in a StackOverflowError here
				Object first = provider.get();
				// DelegateFactory is what Dagger generates where a dependency cycle must be
				// broken; each such provider must return one non-null instance on repeated calls.
				if (provider instanceof DelegateFactory) {
					assertNotNull(first, field.getName());
					assertSame(first, provider.get(), field.getName());
					delegates++;
				}
			}
		} finally {
			// Resolving the providers may create Vertx, so it is closed even when an assertion
			// fails.
			component.vertx().close();
		}
		// Exactly six cycles are broken by delegates; adding or removing a cycle in the graph
		// changes this count.
		assertEquals(6, delegates);
	}

	@Test
	void builderNeedsOptionsAndMesh() {
		// A null configuration is rejected at once, while an omitted mesh is caught only when
		// build runs.
		assertThrows(NullPointerException.class, () -> DaggerOrientDBMeshComponent.builder().configuration(null));
		assertThrows(IllegalStateException.class, () -> DaggerOrientDBMeshComponent.builder().configuration(options).build());
	}
}
