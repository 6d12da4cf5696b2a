/*
 * Wires the object graph for RenderProgressActivity. initialize builds a chain of providers, each
 * handed the providers it depends on, ending in a ProjectClient provider that the members injector
 * assigns to the activity in inject. The asset repository, object mapper and create info are read
 * from the VideoSessionClient given to the builder, the context and project connection come from
 * RenderActivityModule, and the rest come from ProjectClientModule. FontManager and ProjectClient
 * are wrapped in ScopedProvider, so one component hands out a single shared instance of each,
 * while the other providers create or fetch a value on every get.
 */
package com.duanqu.qupai.recorder;

import android.content.Context;

import com.duanqu.qupai.asset.AssetRepository;
import com.duanqu.qupai.editor.FontManager;
import com.duanqu.qupai.editor.ProjectClient;
import com.duanqu.qupai.editor.ProjectClientModule;
import com.duanqu.qupai.editor.ProjectClientModule_ProvideFontManagerFactory;
import com.duanqu.qupai.editor.ProjectClientModule_ProvideProjectClientFactory;
import com.duanqu.qupai.editor.ProjectClientModule_ProvideSceneFactoryClientFactory;
import com.duanqu.qupai.editor.ProjectClientModule_ProvideSoundProjectFactoryClientFactory;
import com.duanqu.qupai.engine.session.VideoSessionClient;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.orch.SoundProjectFactory;
import com.duanqu.qupai.orch.android.SoundProjectFactoryClient;
import com.duanqu.qupai.orch.android.SoundProjectFactoryClient_Factory;
import com.duanqu.qupai.project.ProjectConnection;
import com.duanqu.qupai.stage.SceneFactory;
import com.duanqu.qupai.stage.android.SceneFactoryClientImpl;
import com.duanqu.qupai.stage.android.SceneFactoryClientImpl_Factory;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

public final class DaggerRenderActivityComponent extends RenderActivityComponent {

  private Provider<AssetRepository> getAssetRepositoryProvider;

  private Provider<VideoSessionCreateInfo> getCreateInfoProvider;

  private Provider<ObjectMapper> getObjectMapperProvider;

  private Provider<Context> provideContextProvider;

  private Provider<FontManager> provideFontManagerProvider;

  private Provider<ProjectClient> provideProjectClientProvider;

  private Provider<ProjectConnection> provideProjectConnectionProvider;

  private Provider<SceneFactory.Client> provideSceneFactoryClientProvider;

  private Provider<SoundProjectFactory.Client> provideSoundProjectFactoryClientProvider;

  private MembersInjector<RenderProgressActivity> renderProgressActivityMembersInjector;

  private Provider<SceneFactoryClientImpl> sceneFactoryClientImplProvider;

  private Provider<SoundProjectFactoryClient> soundProjectFactoryClientProvider;

  /**
   * The constructor is private, so instances come only through Builder.build, which has already
   * checked the required inputs.
   */
  private DaggerRenderActivityComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Providers are assigned in dependency order because each factory captures the provider fields
   * passed to it at creation time; moving a line above the providers it uses would hand that
   * factory a null field. No get is called here, so nothing is resolved until inject runs.
   */
  private void initialize(final Builder builder) {

    this.provideProjectConnectionProvider =
        RenderActivityModule_ProvideProjectConnectionFactory.create(builder.renderActivityModule);

    // Asks the session client for the repository on every get instead of caching it; a null answer
    // becomes a NullPointerException, so dependents never receive null.
    this.getAssetRepositoryProvider =
        new Factory<AssetRepository>() {
          private final VideoSessionClient videoSessionClient;

          {
            this.videoSessionClient = builder.videoSessionClient;
          }

          @Override
          public AssetRepository get() {
            AssetRepository provided = videoSessionClient.getAssetRepository();
            if (provided == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };

    this.provideContextProvider =
        RenderActivityModule_ProvideContextFactory.create(builder.renderActivityModule);

    // Same pattern as the asset repository provider: it delegates to the session client on each
    // call and rejects null.
    this.getObjectMapperProvider =
        new Factory<ObjectMapper>() {
          private final VideoSessionClient videoSessionClient;

          {
            this.videoSessionClient = builder.videoSessionClient;
          }

          @Override
          public ObjectMapper get() {
            ObjectMapper provided = videoSessionClient.getObjectMapper();
            if (provided == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };

    // ScopedProvider keeps the first FontManager it creates, so every SceneFactoryClientImpl built
    // by this component shares that one instance.
    this.provideFontManagerProvider =
        ScopedProvider.create(
            ProjectClientModule_ProvideFontManagerFactory.create(
                builder.projectClientModule, provideContextProvider));

    this.sceneFactoryClientImplProvider =
        SceneFactoryClientImpl_Factory.create(
            provideContextProvider,
            getAssetRepositoryProvider,
            getObjectMapperProvider,
            provideFontManagerProvider);

    // The module takes the concrete SceneFactoryClientImpl provider and exposes it as the
    // SceneFactory.Client interface that the ProjectClient factory expects.
    this.provideSceneFactoryClientProvider =
        ProjectClientModule_ProvideSceneFactoryClientFactory.create(
            builder.projectClientModule, sceneFactoryClientImplProvider);

    this.soundProjectFactoryClientProvider =
        SoundProjectFactoryClient_Factory.create(
            getAssetRepositoryProvider,
            getObjectMapperProvider);

    this.provideSoundProjectFactoryClientProvider =
        ProjectClientModule_ProvideSoundProjectFactoryClientFactory.create(
            builder.projectClientModule, soundProjectFactoryClientProvider);

    this.getCreateInfoProvider =
        new Factory<VideoSessionCreateInfo>() {
          private final VideoSessionClient videoSessionClient;

          {
            this.videoSessionClient = builder.videoSessionClient;
          }

          @Override
          public VideoSessionCreateInfo get() {
            VideoSessionCreateInfo provided = videoSessionClient.getCreateInfo();
            if (provided == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };

    // The ProjectClient is scoped, so a repeated get, such as a second inject, returns the same
    // client. Its factory pulls the connection, repository, both factory clients and create info
    // from the providers built above.
    this.provideProjectClientProvider =
        ScopedProvider.create(
            ProjectClientModule_ProvideProjectClientFactory.create(
                builder.projectClientModule,
                provideProjectConnectionProvider,
                getAssetRepositoryProvider,
                provideSceneFactoryClientProvider,
                provideSoundProjectFactoryClientProvider,
                getCreateInfoProvider));

    // noOp supplies the Activity-level injector, which adds nothing before the ProjectClient field
    // is set.
    this.renderProgressActivityMembersInjector =
        RenderProgressActivity_MembersInjector.create(MembersInjectors.noOp(), provideProjectClientProvider);
  }

  /**
   * The activity must already have its ProjectConnection field assigned, because the module reads
   * that field when the ProjectClient is created during this call.
   */
  @Override
  public void inject(RenderProgressActivity activity) {
    renderProgressActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private ProjectClientModule projectClientModule;
    private RenderActivityModule renderActivityModule;
    private VideoSessionClient videoSessionClient;

    private Builder() {
    }

    /**
     * Validation happens only here: a missing activity module or session client raises
     * IllegalStateException, while a missing ProjectClientModule is replaced with a default
     * instance.
     */
    public RenderActivityComponent build() {
      if (renderActivityModule == null) {
        throw new IllegalStateException("renderActivityModule must be set");
      }
      if (projectClientModule == null) {
        this.projectClientModule = new ProjectClientModule();
      }
      if (videoSessionClient == null) {
        throw new IllegalStateException("videoSessionClient must be set");
      }
      return new DaggerRenderActivityComponent(this);
    }

    /**
     * Each setter rejects null at once with a NullPointerException naming the argument, and
     * returns the builder for chaining.
     */
    public Builder renderActivityModule(RenderActivityModule renderActivityModule) {
      if (renderActivityModule == null)  throw new NullPointerException("renderActivityModule");
      this.renderActivityModule = renderActivityModule;
      return this;
    }

    public Builder projectClientModule(ProjectClientModule projectClientModule) {
      if (projectClientModule == null)  throw new NullPointerException("projectClientModule");
      this.projectClientModule = projectClientModule;
      return this;
    }

    public Builder videoSessionClient(VideoSessionClient videoSessionClient) {
      if (videoSessionClient == null)  throw new NullPointerException("videoSessionClient");
      this.videoSessionClient = videoSessionClient;
      return this;
    }
  }
}
