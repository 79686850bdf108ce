/*
 * Builds Axon's infrastructure beans: an event store kept only in memory, an aggregate
 * snapshotter, a JCache-backed cache for aggregates, and a gateway that sends commands with
 * metadata. The gateway bean binds the MetaDataGateway interface to the application's command bus,
 * so each call on that interface is dispatched as a command.
 */
package com.yn.channel.infrastructure.config;

import com.yn.channel.infrastructure.gateway.MetaDataGateway;

import javax.cache.Caching;
import javax.cache.configuration.MutableConfiguration;

import org.axonframework.commandhandling.CommandBus;
import org.axonframework.common.caching.JCacheAdapter;
import org.axonframework.eventsourcing.eventstore.EventStorageEngine;
import org.axonframework.eventsourcing.eventstore.inmemory.InMemoryEventStorageEngine;
import org.axonframework.spring.commandhandling.gateway.CommandGatewayFactoryBean;
import org.axonframework.spring.eventsourcing.SpringAggregateSnapshotterFactoryBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AxonConfig {

    @Bean
    public EventStorageEngine eventStorageEngine() {
        // Events are held only in process memory, so every aggregate's history is lost when the
        // application stops.
        return new InMemoryEventStorageEngine();
    }

    @Bean
    public SpringAggregateSnapshotterFactoryBean snapshotter() {
        return new SpringAggregateSnapshotterFactoryBean();
    }

    @Bean
    public JCacheAdapter cacheAdapter() {
        // The cached aggregates are not Serializable.
        MutableConfiguration<Object, Object> configuration = new MutableConfiguration<>().setStoreByValue(false);
        // JCache's createCache throws if a cache named "aggregates" already exists in the default
        // provider's manager, so this bean can be created only once per manager.
        return new JCacheAdapter(Caching.getCachingProvider().getCacheManager().createCache("aggregates", configuration));
    }

    @Bean
    public CommandGatewayFactoryBean<MetaDataGateway> metaDataGateway(CommandBus commandBus) {
        CommandGatewayFactoryBean<MetaDataGateway> factoryBean = new CommandGatewayFactoryBean<>();
        // The factory builds a proxy of the interface, and each call on it is turned into a
        // command message dispatched on this bus.
        factoryBean.setCommandBus(commandBus);
        factoryBean.setGatewayInterface(MetaDataGateway.class);
        return factoryBean;
    }
}
