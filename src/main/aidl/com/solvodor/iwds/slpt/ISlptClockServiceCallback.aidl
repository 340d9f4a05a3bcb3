package com.solvodor.iwds.slpt;

// Registered by each client; the service calls isAlive to see that the client's process lives.
interface ISlptClockServiceCallback {
    void isAlive();
}
