/*
 * Spring configuration that builds the Payment aggregate from its event stream. A prototype
 * `payment` bean supplies a fresh instance each time one is requested. The aggregate factory
 * creates instances by looking up that bean name. The repository replays events from the event
 * store through this factory, keeps loaded aggregates in a JCache-backed cache, and asks the
 * snapshotter for snapshots.
 */
package com.yn.channel.payment.domain;

import org.axonframework.commandhandling.model.Repository;
import org.axonframework.common.caching.JCacheAdapter;
import org.axonframework.eventsourcing.AggregateFactory;
import org.axonframework.eventsourcing.CachingEventSourcingRepository;
import org.axonframework.eventsourcing.EventCountSnapshotTriggerDefinition;
import org.axonframework.eventsourcing.Snapshotter;
import org.axonframework.eventsourcing.eventstore.EventStore;
import org.axonframework.spring.eventsourcing.SpringPrototypeAggregateFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class PaymentConfig {

    @Autowired
    private EventStore eventStore;

    @Autowired
    private Snapshotter snapshotter;

    /**
     * Prototype scope makes each request for this bean return a new Payment, so one aggregate's
     * state never leaks into another.
     */
    @Bean
    @Scope("prototype")
    public Payment payment() {
        return new Payment();
    }

    @Bean
    public AggregateFactory<Payment> paymentFactory() {
        SpringPrototypeAggregateFactory<Payment> springPrototypeAggregateFactory = new SpringPrototypeAggregateFactory<>();
        // Must equal the bean method name `payment` above, or the factory cannot find the
        // prototype.
        springPrototypeAggregateFactory.setPrototypeBeanName("payment");
        return springPrototypeAggregateFactory;
    }

    @Bean
    public Repository<Payment> paymentRepository(AggregateFactory<Payment> factory, JCacheAdapter cacheAdapter) {
        // A threshold of 1 requests a snapshot as soon as a single event has been applied.
        EventCountSnapshotTriggerDefinition snapshotTriggerDefinition = new EventCountSnapshotTriggerDefinition(snapshotter, 1);
        return new CachingEventSourcingRepository<>(factory, eventStore, cacheAdapter, snapshotTriggerDefinition);
    }
}
