/*
 * Builds the Dagger component for the OrientDB setup from a fresh MeshOptions and an empty Mesh,
 * then reads the component's private tagSearchHandlerProvider field by reflection. It asks that
 * provider for the handler twice and checks that both calls give the same object. It then checks
 * that each collaborator field is the very object the component hands out.
 */
package com.elbedor.mesh.search.index;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.elbedor.mesh.Mesh;
import com.elbedor.mesh.core.actions.impl.TagDAOActionsImpl;
import com.elbedor.mesh.dagger.DaggerOrientDBMeshComponent;
import com.elbedor.mesh.dagger.OrientDBMeshComponent;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.search.index.tag.TagSearchHandler;

import java.lang.reflect.Field;

import javax.inject.Provider;

import org.junit.jupiter.api.Test;

class TagSearchHandlerTest {

	@Test
	void handsEachCollaboratorToItsPlaceInTheBaseHandler() throws Exception {
		MeshOptions options = new MeshOptions();
		OrientDBMeshComponent component = DaggerOrientDBMeshComponent.builder().configuration(options).mesh(new Mesh() {
		}).build();
		// The field name must match the name in the generated component; if it differs,
		// getDeclaredField throws NoSuchFieldException.
		Field field = DaggerOrientDBMeshComponent.class.getDeclaredField("tagSearchHandlerProvider");
		field.setAccessible(true);
		Provider<?> provider = (Provider<?>) field.get(component);

		TagSearchHandler handler = (TagSearchHandler) provider.get();
		assertSame(handler, provider.get());
		assertSame(options, handler.options);
		assertSame(component.tagIndexHandler(), handler.indexHandler);
		assertSame(component.database(), handler.db);
		assertSame(component.searchProvider(), handler.searchProvider);
		// Only the class of the actions object is checked, and for waitUtil only that it is
		// present.
		assertInstanceOf(TagDAOActionsImpl.class, handler.actions);
		assertNotNull(handler.waitUtil);
	}
}
