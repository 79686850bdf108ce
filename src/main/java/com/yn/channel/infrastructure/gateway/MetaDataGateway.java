package com.yn.channel.infrastructure.gateway;

import org.axonframework.messaging.MetaData;

public interface MetaDataGateway {

    // Not void: Axon makes a void gateway method fire-and-forget.
    <R> R sendAndWait(Object command, MetaData metaData);
}
