/*
 * Saga that links a newly created payment to its order. A PaymentCreatedEvent starts it, matched
 * on the event's `id`. The handler stores the payment and order ids and sends an
 * OrderPaymentAttachCommand through the gateway, waiting for the result. When the send succeeds
 * the saga ends. When it throws, the failure is logged, `needRetry` is set, and the saga stays
 * active.
 */
package com.yn.channel.payment.domain;

import com.yn.channel.common.util.LogUtils;
import com.yn.channel.infrastructure.gateway.MetaDataGateway;
import com.yn.channel.order.api.command.OrderPaymentAttachCommand;
import com.yn.channel.payment.api.event.PaymentCreatedEvent;

import org.axonframework.eventhandling.saga.SagaEventHandler;
import org.axonframework.eventhandling.saga.SagaLifecycle;
import org.axonframework.eventhandling.saga.StartSaga;
import org.axonframework.messaging.MetaData;
import org.axonframework.spring.stereotype.Saga;
import org.springframework.beans.factory.annotation.Autowired;

@Saga
public class PaymentCreateSaga {

    /**
     * Transient so the gateway is left out of the stored saga state and is injected again instead.
     */
    @Autowired
    private transient MetaDataGateway commandGateway;

    private String orderId;

    private String paymentId;

    private Boolean needRetry = false;

    public PaymentCreateSaga() {
        if (needRetry) {
            trySendCommand(paymentId, orderId);
        }
    }

    @StartSaga
    @SagaEventHandler(associationProperty = "id")
    public void handle(PaymentCreatedEvent event) {
        needRetry = false;
        paymentId = event.getId();
        orderId = event.getOrderId();
        trySendCommand(paymentId, orderId);
    }

    /**
     * The command's id is the order id, so the order aggregate receives it.
     */
    private void trySendCommand(String paymentId, String orderId) {
        OrderPaymentAttachCommand command = new OrderPaymentAttachCommand();
        command.setId(orderId);
        command.setPaymentId(paymentId);
        try {
            // Blocks until the command is handled, so a failure in the handler arrives here as an
            // exception.
            commandGateway.sendAndWait(command, MetaData.emptyInstance());
            // The saga ends only after a successful send.
            SagaLifecycle.end();
        } catch (Exception e) {
            // The saga does not end here, so it stays active with this flag set.
            needRetry = true;
            e.printStackTrace();
            LogUtils.error("Send OrderPaymentAttachCommand Failed:", e);
        }
    }

}
