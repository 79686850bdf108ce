/*
 * A command carrying a new payment's id and the id of its order.
 */
package com.yn.channel.payment.api.command;

import lombok.Data;

@Data
public class PaymentCreateCommand {

    private String id;

    private String orderId;
}
