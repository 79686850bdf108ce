/*
 * An event-sourced payment aggregate. The creating command handler only applies a
 * PaymentCreatedEvent, and the sourcing handler sets the id and order id from it, both when the
 * payment is created and when its events are replayed on load.
 */
package com.yn.channel.payment.domain;

import com.yn.channel.payment.api.command.PaymentCreateCommand;
import com.yn.channel.payment.api.event.PaymentCreatedEvent;

import org.axonframework.commandhandling.CommandHandler;
import org.axonframework.commandhandling.model.AggregateIdentifier;
import org.axonframework.eventsourcing.EventSourcingHandler;
import org.axonframework.spring.stereotype.Aggregate;

import static org.axonframework.commandhandling.model.AggregateLifecycle.apply;

/**
 * It is loaded and stored through the bean named paymentRepository.
 */
@Aggregate(repository = "paymentRepository")
public class Payment {

    @AggregateIdentifier
    private String id;

    private String orderId;

    /**
     * Axon uses the no-argument constructor to rebuild the aggregate before replaying its events.
     */
    public Payment() {
    }

    @CommandHandler
    public Payment(PaymentCreateCommand command) {
        apply(new PaymentCreatedEvent(command.getId(), command.getOrderId()));
    }

    @EventSourcingHandler
    public void on(PaymentCreatedEvent event) {
        // The identifier must be set here, because it is not set anywhere else.
        id = event.getId();
        orderId = event.getOrderId();
    }
}
