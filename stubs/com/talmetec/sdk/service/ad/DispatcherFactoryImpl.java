// Stand-in for the JuHe ad SDK's dispatcher factory (com.talmetec.sdk.service.ad.DispatcherFactoryImpl): a missing
// dispatcher becomes the inert one.
package com.talmetec.sdk.service.ad;

class DispatcherFactoryImpl implements ITouchEventDispatcher.DispatcherFactory {

    @Override
    public ITouchEventDispatcher wrap(ITouchEventDispatcher dispatcher) {
        return dispatcher != null ? dispatcher : ITouchEventDispatcher.noOpDispatcher;
    }

    @Override
    public ITouchEventDispatcher wrapByClass(Class<? extends ITouchEventDispatcher> clazz) {
        try {
            return wrap(clazz.newInstance());
        } catch (InstantiationException | IllegalAccessException | RuntimeException e) {
            return ITouchEventDispatcher.noOpDispatcher;
        }
    }
}
