/*
 * Spring Boot tests that drive the payment aggregate through the running Axon configuration.
 * Payments are created by sending PaymentCreateCommand through the command gateway and are read
 * back from the repository inside a unit of work. The saga store is queried to check whether a
 * PaymentCreateSaga is still associated with a payment.
 */
package com.yn.channel.payment.domain;

import com.yn.channel.order.api.command.OrderPaymentAttachCommand;
import com.yn.channel.payment.api.command.PaymentCreateCommand;

import java.util.ArrayList;

import org.axonframework.commandhandling.model.AggregateNotFoundException;
import org.axonframework.commandhandling.model.Repository;
import org.axonframework.common.Registration;
import org.axonframework.config.Configuration;
import org.axonframework.eventhandling.saga.AssociationValue;
import org.axonframework.eventhandling.saga.repository.SagaStore;
import org.axonframework.messaging.unitofwork.DefaultUnitOfWork;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

@SpringBootTest
class PaymentTests {

    @Autowired
    private Configuration configuration;

    @Autowired
    private Repository<Payment> paymentRepository;

    private String createPayment(String id) {
        PaymentCreateCommand command = new PaymentCreateCommand();
        command.setId(id);
        command.setOrderId("order-" + id);
        // A constructor command handler returns the new aggregate's identifier, so the tests use
        // this result as the payment id.
        return configuration.commandGateway().sendAndWait(command);
    }

    private String load(String id) throws Exception {
        // Repository.load needs an active unit of work, so one is started and the load runs inside
        // it. An unknown id throws AggregateNotFoundException.
        return DefaultUnitOfWork.startAndGet(null).executeWithResult(() -> paymentRepository.load(id).identifierAsString());
    }

    private boolean sagaActive(String paymentId) {
        // Finds sagas associated with the payment through the key id. Any match means the saga has
        // not ended.
        return !configuration.getComponent(SagaStore.class).findSagas(PaymentCreateSaga.class, new AssociationValue("id", paymentId)).isEmpty();
    }

    @Test
    void createdPaymentLoadsBack() throws Exception {
        assertThat(load(createPayment("p1"))).isEqualTo("p1");
        assertThatThrownBy(() -> load("unknown")).isInstanceOf(AggregateNotFoundException.class);
    }

    @Test
    void sagaEndsOnlyWhenAttached() {
        ArrayList<Object> attached = new ArrayList<>();
        // Subscribes a handler that only records the payload of each attach command, so the
        // command sent during p2's creation can be checked.
        Registration registration = configuration.commandBus().subscribe(OrderPaymentAttachCommand.class.getName(), message -> attached.add(message.getPayload()));
        createPayment("p2");
        registration.cancel();
        // Lombok's @Data gives this toString form, and createPayment derives the order id order-p2
        // from p2.
        assertThat(attached).hasToString("[OrderPaymentAttachCommand(id=order-p2, paymentId=p2)]");
        assertThat(sagaActive("p2")).isFalse();
        // After the recording handler is cancelled, the saga for p3 is expected to remain active.
        assertThat(sagaActive(createPayment("p3"))).isTrue();
    }
}
