/*
 * A command asking the order named by id to record the given payment id; the id field routes it to
 * that order aggregate.
 */
package com.yn.channel.order.api.command;

import lombok.Data;
import org.axonframework.commandhandling.TargetAggregateIdentifier;

@Data
public class OrderPaymentAttachCommand {

    @TargetAggregateIdentifier
    private String id;

    private String paymentId;
}
