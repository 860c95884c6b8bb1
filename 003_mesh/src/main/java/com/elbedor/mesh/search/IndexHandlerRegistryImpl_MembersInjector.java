/*
 * Fills the nine index-handler fields of an IndexHandlerRegistryImpl after it has been
 * constructed, using Dagger's MembersInjector contract. One javax.inject.Provider per handler is
 * captured at creation time. Each call to injectMembers asks every provider for a value and writes
 * it through a static per-field helper. Those helpers are public and static, so other code can set
 * a single field on a registry without holding an injector. The only state kept here is the set of
 * providers; nothing about the registry is cached between calls.
 */
package com.elbedor.mesh.search;

import com.elbedor.mesh.search.index.group.GroupIndexHandlerImpl;
import com.elbedor.mesh.search.index.microschema.MicroschemaContainerIndexHandlerImpl;
import com.elbedor.mesh.search.index.node.NodeIndexHandlerImpl;
import com.elbedor.mesh.search.index.project.ProjectIndexHandlerImpl;
import com.elbedor.mesh.search.index.role.RoleIndexHandlerImpl;
import com.elbedor.mesh.search.index.schema.SchemaContainerIndexHandlerImpl;
import com.elbedor.mesh.search.index.tag.TagIndexHandlerImpl;
import com.elbedor.mesh.search.index.tagfamily.TagFamilyIndexHandlerImpl;
import com.elbedor.mesh.search.index.user.UserIndexHandlerImpl;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IndexHandlerRegistryImpl_MembersInjector implements MembersInjector<IndexHandlerRegistryImpl> {
  /**
   * Providers are kept instead of handler instances so that no handler is obtained until
   * injectMembers runs; whether repeated injections share one handler depends on how each provider
   * is scoped.
   */
  private final Provider<NodeIndexHandlerImpl> nodeIndexHandlerProvider;

  private final Provider<UserIndexHandlerImpl> userIndexHandlerProvider;

  private final Provider<GroupIndexHandlerImpl> groupIndexHandlerProvider;

  private final Provider<RoleIndexHandlerImpl> roleIndexHandlerProvider;

  private final Provider<ProjectIndexHandlerImpl> projectIndexHandlerProvider;

  private final Provider<TagFamilyIndexHandlerImpl> tagFamilyIndexHandlerProvider;

  private final Provider<TagIndexHandlerImpl> tagIndexHandlerProvider;

  private final Provider<SchemaContainerIndexHandlerImpl> schemaContainerIndexHandlerProvider;

  private final Provider<MicroschemaContainerIndexHandlerImpl> microschemaContainerIndexHandlerProvider;

  /**
   * No null checks happen here: a null provider is stored as is and only fails with a
   * NullPointerException when injectMembers calls get() on it.
   */
  public IndexHandlerRegistryImpl_MembersInjector(
      Provider<NodeIndexHandlerImpl> nodeIndexHandlerProvider,
      Provider<UserIndexHandlerImpl> userIndexHandlerProvider,
      Provider<GroupIndexHandlerImpl> groupIndexHandlerProvider,
      Provider<RoleIndexHandlerImpl> roleIndexHandlerProvider,
      Provider<ProjectIndexHandlerImpl> projectIndexHandlerProvider,
      Provider<TagFamilyIndexHandlerImpl> tagFamilyIndexHandlerProvider,
      Provider<TagIndexHandlerImpl> tagIndexHandlerProvider,
      Provider<SchemaContainerIndexHandlerImpl> schemaContainerIndexHandlerProvider,
      Provider<MicroschemaContainerIndexHandlerImpl>
          microschemaContainerIndexHandlerProvider) {
    this.nodeIndexHandlerProvider = nodeIndexHandlerProvider;
    this.userIndexHandlerProvider = userIndexHandlerProvider;
    this.groupIndexHandlerProvider = groupIndexHandlerProvider;
    this.roleIndexHandlerProvider = roleIndexHandlerProvider;
    this.projectIndexHandlerProvider = projectIndexHandlerProvider;
    this.tagFamilyIndexHandlerProvider = tagFamilyIndexHandlerProvider;
    this.tagIndexHandlerProvider = tagIndexHandlerProvider;
    this.schemaContainerIndexHandlerProvider = schemaContainerIndexHandlerProvider;
    this.microschemaContainerIndexHandlerProvider = microschemaContainerIndexHandlerProvider;
  }

  /**
   * Static entry point with the same parameter order as the constructor; every parameter has a
   * distinct Provider type, so swapping two arguments fails to compile rather than silently
   * crossing handlers.
   */
  public static MembersInjector<IndexHandlerRegistryImpl> create(
      Provider<NodeIndexHandlerImpl> nodeIndexHandlerProvider,
      Provider<UserIndexHandlerImpl> userIndexHandlerProvider,
      Provider<GroupIndexHandlerImpl> groupIndexHandlerProvider,
      Provider<RoleIndexHandlerImpl> roleIndexHandlerProvider,
      Provider<ProjectIndexHandlerImpl> projectIndexHandlerProvider,
      Provider<TagFamilyIndexHandlerImpl> tagFamilyIndexHandlerProvider,
      Provider<TagIndexHandlerImpl> tagIndexHandlerProvider,
      Provider<SchemaContainerIndexHandlerImpl> schemaContainerIndexHandlerProvider,
      Provider<MicroschemaContainerIndexHandlerImpl>
          microschemaContainerIndexHandlerProvider) {
    return new IndexHandlerRegistryImpl_MembersInjector(
        nodeIndexHandlerProvider,
        userIndexHandlerProvider,
        groupIndexHandlerProvider,
        roleIndexHandlerProvider,
        projectIndexHandlerProvider,
        tagFamilyIndexHandlerProvider,
        tagIndexHandlerProvider,
        schemaContainerIndexHandlerProvider,
        microschemaContainerIndexHandlerProvider);
  }

  /**
   * Fields are set in a fixed order, node first and microschema last. If a provider's get() throws
   * part way, the fields before it are already written and the later ones keep whatever value they
   * had before, for example null on a fresh registry.
   */
  @Override
  public void injectMembers(IndexHandlerRegistryImpl instance) {
    injectNodeIndexHandler(instance, nodeIndexHandlerProvider.get());
    injectUserIndexHandler(instance, userIndexHandlerProvider.get());
    injectGroupIndexHandler(instance, groupIndexHandlerProvider.get());
    injectRoleIndexHandler(instance, roleIndexHandlerProvider.get());
    injectProjectIndexHandler(instance, projectIndexHandlerProvider.get());
    injectTagFamilyIndexHandler(instance, tagFamilyIndexHandlerProvider.get());
    injectTagIndexHandler(instance, tagIndexHandlerProvider.get());
    injectSchemaContainerIndexHandler(instance, schemaContainerIndexHandlerProvider.get());
    injectMicroschemaContainerIndexHandler(
        instance, microschemaContainerIndexHandlerProvider.get());
  }

  /**
   * Writes straight into the registry's field, so that field must stay visible from this package;
   * renaming or making it private in IndexHandlerRegistryImpl breaks this helper.
   */
  public static void injectNodeIndexHandler(
      IndexHandlerRegistryImpl instance, NodeIndexHandlerImpl nodeIndexHandler) {
    instance.nodeIndexHandler = nodeIndexHandler;
  }

  public static void injectUserIndexHandler(
      IndexHandlerRegistryImpl instance, UserIndexHandlerImpl userIndexHandler) {
    instance.userIndexHandler = userIndexHandler;
  }

  public static void injectGroupIndexHandler(
      IndexHandlerRegistryImpl instance, GroupIndexHandlerImpl groupIndexHandler) {
    instance.groupIndexHandler = groupIndexHandler;
  }

  public static void injectRoleIndexHandler(
      IndexHandlerRegistryImpl instance, RoleIndexHandlerImpl roleIndexHandler) {
    instance.roleIndexHandler = roleIndexHandler;
  }

  public static void injectProjectIndexHandler(
      IndexHandlerRegistryImpl instance, ProjectIndexHandlerImpl projectIndexHandler) {
    instance.projectIndexHandler = projectIndexHandler;
  }

  public static void injectTagFamilyIndexHandler(
      IndexHandlerRegistryImpl instance, TagFamilyIndexHandlerImpl tagFamilyIndexHandler) {
    instance.tagFamilyIndexHandler = tagFamilyIndexHandler;
  }

  public static void injectTagIndexHandler(
      IndexHandlerRegistryImpl instance, TagIndexHandlerImpl tagIndexHandler) {
    instance.tagIndexHandler = tagIndexHandler;
  }

  /**
   * Same direct field write as the other helpers, for the schema container handler.
   */
  public static void injectSchemaContainerIndexHandler(
      IndexHandlerRegistryImpl instance,
      SchemaContainerIndexHandlerImpl schemaContainerIndexHandler) {
    instance.schemaContainerIndexHandler = schemaContainerIndexHandler;
  }

  /**
   * Last field set by injectMembers, so it is the one left unset most often when an earlier
   * provider throws.
   */
  public static void injectMicroschemaContainerIndexHandler(
      IndexHandlerRegistryImpl instance,
      MicroschemaContainerIndexHandlerImpl microschemaContainerIndexHandler) {
    instance.microschemaContainerIndexHandler = microschemaContainerIndexHandler;
  }
}
