/*
 * An event recording that a payment was created, with its id and its order's id.
 */
package com.yn.channel.payment.api.event;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class PaymentCreatedEvent {

    private String id;

    private String orderId;
}
