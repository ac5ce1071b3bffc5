/*
 * Provides the common machinery for protocol messages: each subclass answers numbered
 * dynamicMethod requests, and the static and instance methods here combine those answers with the
 * codec that CodecRegistry returns for the runtime class. Parsing creates a fresh instance through
 * request 4, lets the codec merge bytes into it, freezes it and then checks required fields.
 * Serialized size and hash code are cached in fields, with -1 and 0 as their not-yet-computed
 * markers. Default instances are shared through a class-keyed concurrent map.
 */
package app.protocol;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base class for generated protocol messages: default-instance registry, parsing helpers and
 * codec-backed equality, hashing and serialization.
 */
public abstract class ProtoMessage<
        MessageType extends ProtoMessage<MessageType, BuilderType>,
        BuilderType extends ProtoBuilder<MessageType, BuilderType>
        >
    extends AbstractMessage<MessageType, BuilderType> {
	
    /**
     * Keyed by message Class; ConcurrentHashMap lets lookups and registrations from different
     * threads proceed without extra locking, and it rejects null keys and values.
     */
    public static final Map<Object, ProtoMessage<?, ?>> DEFAULT_INSTANCES = new ConcurrentHashMap<Object, ProtoMessage<?, ?>>();
    public UnknownFields unknownFields = UnknownFields.getDefaultInstance();
    /**
     * -1 means not computed; getSerializedSize fills it on first call, and setMemoizedSize can
     * overwrite it.
     */
    public int memoizedSize = -1;

    /**
     * A later call for the same class replaces the earlier instance.
     */
    public static <T extends ProtoMessage> void registerDefaultInstance(Class<T> messageClass, T message) {
        DEFAULT_INSTANCES.put(messageClass, message);
    }

    // 1: memoized initialization state, 2: store it, 4: new mutable instance, 5: new builder, 6: default instance
    public abstract Object dynamicMethod(int method, Object arg0, Object arg1);
    
    public static Object newMessageInfo(MessageContract defeaultInstance, String data, Object[] datas) {
    	return new RawMessageInfo(defeaultInstance, data, datas);
    }

	/**
	 * Null passes through unchanged. An uninitialized message becomes an InvalidMessageException
	 * carrying the UninitializedMessageException text and the message as its unfinished result,
	 * and it escapes unchecked through sneakyThrow.
	 */
	public static <T extends ProtoMessage<T, ?>> T checkMessageInitialized(T message) {
        try {
            if (message != null && !message.isInitialized()) {
                RuntimeException uninitialized = new UninitializedMessageException(message);
                InvalidMessageException invalid = new InvalidMessageException(uninitialized.getMessage());
                invalid.setUnfinishedMessage(message);
                throw invalid;
            }
            return message;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
	
    /**
     * Failures are unwrapped: an exception thrown by the invoked method surfaces as itself when it
     * is a RuntimeException or Error, and only checked causes get wrapped in a new
     * RuntimeException; an access failure is wrapped immediately.
     */
    public static Object invokeOrDie(Method method, Object obj, Object ... objs) {
        Throwable cause;
        try {
            return method.invoke(obj, objs);
        }
        catch (IllegalAccessException e) {
            throw new RuntimeException("Couldn't use Java reflection to implement protocol message reflection.", e);
        }
        catch (InvocationTargetException e) {
            cause = e.getCause();
        }
        if (cause instanceof RuntimeException) {
            throw (RuntimeException) cause;
        }
        if (cause instanceof Error) {
            throw (Error) cause;
        }
        throw new RuntimeException("Unexpected exception thrown by generated accessor method.", cause);
    }
    
    public static IntList emptyIntList() {
        return IntArrayList.emptyList();
    }

    /**
     * Doubles the capacity for the copy and starts at 10 for an empty list: size 0 gives 10, size
     * 10 gives 20.
     */
    public static IntList growIntList(IntList list) {
        int size = list.size();
        return list.mutableCopyWithCapacity(size == 0 ? 10 :2 * size);
    }

    public static LongList emptyLongList() {
        return LongArrayList.emptyList();
    }
    
	public static <E> ObjectList<E> emptyGenericList() {
        return ObjectArrayList.emptyList();
    }

	/**
	 * Same growth rule as growIntList: size 3 gives capacity 6.
	 */
	public static <E> ObjectList<E> growGenericList(ObjectList<E> list) {
        int size = list.size();
        return list.mutableCopyWithCapacity(size == 0 ? 10 : 2 * size);
    }

	/**
	 * Parses the slice from offset up to offset + length, so offset 4 and length 10 read bytes 4
	 * through 13, into a fresh instance and freezes it, but does not check required fields; the
	 * byte[] parseFrom overloads add that check.
	 */
	public static <T extends ProtoMessage<T, ?>> T parsePartialFrom(T message, byte[] data, int offset, int length, ExtensionLookup extensionRegistry) {
        try {
            T instance = (T) message.dynamicMethod(4, null, null);
            try {
                // lets the checked IOException be caught below
                if (false) {
                    throw (IOException) null;
                }
                MessageCodec schema = CodecRegistry.getInstance().codecFor(instance.getClass());
                schema.mergeFromBytes(instance, data, offset, offset + length, new DecoderContext(extensionRegistry));
                schema.makeImmutable(instance);
                if (instance.memoizedHashCode == 0) {
                    return instance;
                }
            }
            catch (IOException e) {
                // An InvalidMessageException carried as the cause is rethrown as is; other I/O
                // failures are converted and carry the partly filled instance.
                if (!(e.getCause() instanceof InvalidMessageException)) {
                    InvalidMessageException invalid = new InvalidMessageException(e.getMessage());
                    invalid.setUnfinishedMessage(instance);
                    throw invalid;
                }
                throw (InvalidMessageException) e.getCause();
            }
            catch (IndexOutOfBoundsException unused) {
                // Reading past the slice end surfaces as an index error and is reported as a
                // truncated message with the partial instance attached.
                InvalidMessageException truncated = InvalidMessageException.truncatedMessage();
                truncated.setUnfinishedMessage(instance);
                throw truncated;
            }
            throw new RuntimeException();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
	
    /**
     * Same flow as the overload below, but with the empty extension lookup.
     */
    public static <T extends ProtoMessage<T, ?>> T parseFrom(T message, ByteSequence bytes) {
        try {
            ExtensionLookup extensionRegistry = ExtensionLookup.getEmptyLookup();
            CodedInput input = bytes.newCodedInput();
            // Request 4 yields a new mutable instance that the codec fills in place.
            T parseFrom = (T) message.dynamicMethod(4, null, null);
            try {
                // lets the checked IOException be caught below
                if (false) {
                    throw (IOException) null;
                }
                MessageCodec schema = CodecRegistry.getInstance().codecFor(parseFrom.getClass());
                schema.mergeFrom(parseFrom, CodedInputReader.forCodedInput(input), extensionRegistry);
                schema.makeImmutable(parseFrom);
            } catch (IOException e) {
                if (e.getCause() instanceof InvalidMessageException) {
                    throw (InvalidMessageException) e.getCause();
                }
                InvalidMessageException invalid = new InvalidMessageException(e.getMessage());
                invalid.setUnfinishedMessage(parseFrom);
                throw invalid;
            } catch (RuntimeException e) {
                // Runtime errors that wrap an InvalidMessageException are unwrapped so callers see
                // one exception type; others propagate unchanged.
                if (e.getCause() instanceof InvalidMessageException) {
                    throw (InvalidMessageException) e.getCause();
                }
                throw e;
            }
            try {
                // lets the checked InvalidMessageException be caught below
                if (false) {
                    throw (InvalidMessageException) null;
                }
                // Requires the last tag read to be 0, the marker for reaching the end of the
                // input, and attaches the partial instance to the error otherwise.
                input.checkLastTagWas(0);
            } catch (InvalidMessageException e) {
                e.setUnfinishedMessage(parseFrom);
                throw e;
            }
            checkMessageInitialized(parseFrom);
            return (T) checkMessageInitialized(parseFrom);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Same as the overload above, except that the caller's extension lookup is passed to the
     * codec.
     */
    public static <T extends ProtoMessage<T, ?>> T parseFrom(T message, ByteSequence bytes, ExtensionLookup extensionRegistry) {
        try {
            CodedInput input = bytes.newCodedInput();
            T parseFrom = (T) message.dynamicMethod(4, null, null);
            try {
                // lets the checked IOException be caught below
                if (false) {
                    throw (IOException) null;
                }
                MessageCodec schema = CodecRegistry.getInstance().codecFor(parseFrom.getClass());
                schema.mergeFrom(parseFrom, CodedInputReader.forCodedInput(input), extensionRegistry);
                schema.makeImmutable(parseFrom);
            } catch (IOException e) {
                if (e.getCause() instanceof InvalidMessageException) {
                    throw (InvalidMessageException) e.getCause();
                }
                InvalidMessageException invalid = new InvalidMessageException(e.getMessage());
                invalid.setUnfinishedMessage(parseFrom);
                throw invalid;
            } catch (RuntimeException e) {
                if (e.getCause() instanceof InvalidMessageException) {
                    throw (InvalidMessageException) e.getCause();
                }
                throw e;
            }
            try {
                // lets the checked InvalidMessageException be caught below
                if (false) {
                    throw (InvalidMessageException) null;
                }
                input.checkLastTagWas(0);
            } catch (InvalidMessageException e) {
                e.setUnfinishedMessage(parseFrom);
                throw e;
            }
            return (T) checkMessageInitialized(parseFrom);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
	public static <T extends ProtoMessage<T, ?>> T parseFrom(T message, byte[] data) {
        // Parses the whole array, offset 0 and length data.length, then adds the required-field
        // check that parsePartialFrom skips.
        T parsePartialFrom = parsePartialFrom(message, data, 0, data.length, ExtensionLookup.getEmptyLookup());
        return (T) checkMessageInitialized(parsePartialFrom);
    }

	public static <T extends ProtoMessage<T, ?>> T parseFrom(T message, byte[] data, ExtensionLookup extensionRegistry) {
        T parsePartialFrom = parsePartialFrom(message, data, 0, data.length, extensionRegistry);
        return (T) checkMessageInitialized(parsePartialFrom);
    }

    @SuppressWarnings("unchecked")
	public static <T extends ProtoMessage> T getDefaultInstance(Class<T> messageClass) {
        // Lookup order: the registry, then forced class initialization and a second registry
        // lookup, then a fallback instance.
        T message = (T) DEFAULT_INSTANCES.get(messageClass);
        if (message == null) {
            try {
                // Loading with initialize set to true runs the class's static initializers, so a
                // registerDefaultInstance call made there is visible to the second lookup.
                Class.forName(messageClass.getName(), true, messageClass.getClassLoader());
            } catch (ClassNotFoundException cause) {
                throw new IllegalStateException("Class initialization cannot fail.", cause);
            }
            message = (T) DEFAULT_INSTANCES.get(messageClass);
        }
        if (message == null) {
            // Last resort: an instance from UnsafeAccess.allocateInstance is asked for its default
            // instance through request 6 and the answer is cached; a null answer throws
            // IllegalStateException.
            message = (T) ((ProtoMessage<?, ?>) UnsafeAccess.allocateInstance(messageClass)).dynamicMethod(6, null, null);
            if (message != null) {
                DEFAULT_INSTANCES.put(messageClass, message);
            } else {
                throw new IllegalStateException();
            }
        }
        return message;
    }

    @Override
    public final MessageBuilderContract toBuilderForType() {
        // Request 5 gives an empty builder; merging this message into it makes the builder start
        // from this message's fields.
        ProtoBuilder builder = (ProtoBuilder) this.dynamicMethod(5, null, null);
        builder.mergeFrom(this);
        return builder;
    }

    @Override
    public final MessageContract getDefaultInstanceForType() {
	   return (MessageType) this.dynamicMethod(6, null, null);
    }

    @Override
    public final MessageBuilderContract newBuilderForType() {
        BuilderType builderType = (BuilderType) this.dynamicMethod(5, null, null);
        return builderType;
    }

    @Override
    public final int getSerializedSize() {

        int size;
        // The first call asks the codec and caches the result; later calls return the cached
        // value.
        if (this.memoizedSize == -1) {
            size = CodecRegistry.getInstance().codecFor(getClass()).getSerializedSize(this);
            this.memoizedSize = size;
        }
        return this.memoizedSize;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
	@Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        // An exact class match is required, so instances of different message classes never
        // compare equal; the codec then decides equality for two messages of the same class.
        if (this.getClass() != object.getClass()) {
            return false;
        }
        return CodecRegistry.getInstance().codecFor(this.getClass()).isEqual(this, (ProtoMessage) object);
    }

    @Override
    public final void writeTo(CodedOutput output) {
        // Serialization goes to the codec through a writer that adapts the given output.
        CodecRegistry.getInstance().codecFor(this.getClass()).writeTo(this, CodedOutputWriter.forCodedOutput(output));
    }

    @Override
    public final int getMemoizedSize() {
        return this.memoizedSize;
    }

    @Override
    public final void setMemoizedSize(int size) {
        this.memoizedSize = size;
    }

    @Override
    public final int hashCode() {
    	
    	int hash;
        hash = this.memoizedHashCode;

        // 0 doubles as the not-computed marker, so a message whose computed hash is 0 goes back to
        // the codec on every call.
        if (hash != 0) {
            return hash;
        }
        hash = CodecRegistry.getInstance().codecFor(this.getClass()).computeHashCode(this);
        this.memoizedHashCode = hash;
        return hash;
    }
    
    @Override
    public final String toString() {
        return MessagePrinter.print(this, super.toString());
    }
    
    /**
     * Unlike toBuilder, returns the builder from request 5 without merging this message's fields
     * into it.
     */
    public final <MessageType extends ProtoMessage<MessageType, BuilderType>,
            BuilderType extends ProtoBuilder<MessageType, BuilderType>> BuilderType newBuilder() {
        return (BuilderType) dynamicMethod(5, null, null);
    }

    public final boolean isInitialized() {

        byte initializedState = 1;
        // Request 1 returns the memoized state: 1 means initialized, 0 means not, and any other
        // value means unknown and triggers a codec check.
        byte memoizedState = (Byte)this.dynamicMethod(1, null, null);
        
        if (memoizedState == initializedState) {
            return true;
        }
        if (memoizedState == 0) {
            return false;
        }
        boolean isInitialized = CodecRegistry.getInstance().codecFor(this.getClass()).isInitialized(this);
        // Request 2 records the outcome: it receives this message when initialized and null when
        // not.
        this.dynamicMethod(2, true != isInitialized ? null : this, null);
        return isInitialized;
    }
    
    public final BuilderType toBuilder() {
        ProtoBuilder builder = (ProtoBuilder) this.dynamicMethod(5, null, null);
        builder.mergeFrom(this);
        return (BuilderType) builder;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
