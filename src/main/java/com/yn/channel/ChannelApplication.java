/*
 * Starts the Spring Boot application, which scans this package and its subpackages for components
 * and configuration.
 */
package com.yn.channel;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class ChannelApplication {

    public static void main(String[] args) {
        SpringApplication.run(ChannelApplication.class, args);
    }
}
