/*
 * Coroutine builders: launch and async merge the scope's context with the given one, build a lazy
 * or eager coroutine object, start it with the block and return it as a Job or Deferred. The
 * $default variants fill omitted arguments from a bit mask and delegate to BuildersKt. withContext
 * compares the merged context and its interceptor with the caller's to choose how the block runs.
 */
package unnamed;

public abstract class CoroutineBuildersKt {
    public static final Job launch(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block) {
        context = CoroutineContextKt.newCoroutineContext(scope, context);
        // A lazy start mode builds a coroutine that keeps the block until it is started; any other
        // mode runs it through start.
        StandaloneCoroutine coroutines = start.isLazy() ? new LazyStandaloneCoroutine(context, block) : new StandaloneCoroutine(context, true);
        coroutines.start(start, coroutines, block);
        return coroutines;
    }

    public static Job launch$default(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object marker) {
        // Bit 1 of mask means context was omitted and bit 2 means start was omitted; e.g. mask 3
        // uses EmptyCoroutineContext and CoroutineStart.DEFAULT. marker is not read.
        if((mask & 1) != 0) {
            context = EmptyCoroutineContext.INSTANCE;
        }

        if((mask & 2) != 0) {
            start = CoroutineStart.DEFAULT;
        }

        return BuildersKt.launch(scope, context, start, block);
    }

    public static final Deferred async(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block) {
        context = CoroutineContextKt.newCoroutineContext(scope, context);
        d coroutines = start.isLazy() ? new LazyDeferredCoroutine(context, block) : new DeferredCoroutine(context, true);
        coroutines.start(start, coroutines, block);
        return coroutines;
    }

    public static Deferred async$default(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object marker) {
        if((mask & 1) != 0) {
            context = EmptyCoroutineContext.INSTANCE;
        }

        if((mask & 2) != 0) {
            start = CoroutineStart.DEFAULT;
        }

        return BuildersKt.async(scope, context, start, block);
    }

    public static final Object withContext(CoroutineContext context, Function2 block, Continuation continuation) {
        CoroutineContext oldContext = continuation.getContext();
        CoroutineContext newContext = CoroutineContextKt.newCoroutineContext(oldContext, context);
        // Throws if the merged context's job is already cancelled, before the block runs.
        JobKt.ensureActive(newContext);
        Object result;
        // An unchanged context needs no dispatch or thread-context switch, so the block runs
        // directly in a ScopeCoroutine.
        if(newContext == oldContext) {
            ScopeCoroutine scopeCoroutine = new ScopeCoroutine(newContext, continuation);
            result = UndispatchedKt.startUndispatchedOrReturn(scopeCoroutine, scopeCoroutine, block);
        } else {
            ContinuationInterceptor.Key key = ContinuationInterceptor.Key;
            // Same dispatcher: run undispatched in the new context
            if(Intrinsics.areEqual(newContext.get(key), oldContext.get(key))) {
                UndispatchedCoroutine undispatchedCoroutine = new UndispatchedCoroutine(newContext, continuation);
                context = undispatchedCoroutine.getContext();
                // The finally block restores the previous thread-context state whether the block
                // returns, throws or suspends.
                Object threadState = ThreadContextKt.updateThreadContext(context, null);

                try {
                    result = UndispatchedKt.startUndispatchedOrReturn(undispatchedCoroutine, undispatchedCoroutine, block);
                } finally {
                    ThreadContextKt.restoreThreadContext(context, threadState);
                }
            } else {
                // A different interceptor forces dispatch; getResult yields the value or the
                // suspension marker if the block has not finished.
                DispatchedCoroutine dispatchedCoroutine = new DispatchedCoroutine(newContext, continuation);
                CancellableKt.startCoroutineCancellable$default(block, dispatchedCoroutine, dispatchedCoroutine, null, 4, null);
                result = dispatchedCoroutine.getResult();
            }
        }

        // The marker goes back to the caller, signalling it to suspend.
        if(result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }

        return result;
    }
}
