/*
 * Holds a repeated list of SettingsProvider entries. The private constructor reads them from an
 * input, and a passes them item by item to an output. The message and its Builder share one rule:
 * a list is copied into a new ArrayList before it changes, and it is wrapped as unmodifiable
 * before a message receives it. The size and the initialization check are cached in fields that
 * start at -1. A shared default instance with an empty list is the value that merging skips.
 */
package messages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SoundList extends oe.i_2 implements oe.r_2 {
	private SoundList(oe.i_2.b_2 builder) {
		super(builder);
		this.unknownFields = builder.g();
	}

	private SoundList(boolean noInit) {
		this.unknownFields = oe.d.b;
	}

	private static final SoundList defaultInstance;

	public static SoundList getDefaultInstance() {
		return defaultInstance;
	}

	private final oe.d unknownFields;

	private SoundList(oe.e_2 input, oe.g extensionRegistry) throws oe.k_2 {
		initFields();
		// Bit 1 records that items was replaced with a fresh ArrayList during this parse.
		int mutableBitField0 = 0;
		oe.d.b_2 unknownFields = oe.d.r();
		oe.f_2 unknownFieldsCodedOutput = oe.f_2.J(unknownFields, 1);
		try {
			boolean done = false;
			while (!done) {
				int tag = input.K();
				// Tag 0 stops the loop, and tag 10 appends one parsed SettingsProvider. Any other
				// tag goes to k, and a false result from k also stops the loop.
				switch (tag) {
					case 0: {
						done = true;
						break;
					}
					default: {
						if (!k(input, unknownFieldsCodedOutput,
								extensionRegistry, tag)) {
							done = true;
						}
						break;
					}
					case 10: {
						if ((mutableBitField0 & 0x00000001) != 0x00000001) {
							items = new ArrayList<SettingsProvider>();
							mutableBitField0 |= 0x00000001;
						}
						items.add(input.u(SettingsProvider.parser,
								extensionRegistry));
						break;
					}
				}
			}
		} catch (oe.k_2 e) {
			throw e.k(this);
		} catch (java.io.IOException e) {
			throw new oe.k_2(e.getMessage()).k(this);
		} finally {
			// Only a list created during this parse is wrapped. With no items, the empty list from
			// initFields stays.
			if (((mutableBitField0 & 0x00000001) == 0x00000001)) {
				items = Collections.unmodifiableList(items);
			}
			try {
				unknownFieldsCodedOutput.I();
			} catch (java.io.IOException e) {
			} finally {
				// Assigned in an inner finally so the field is set even when the call before it
				// throws.
				this.unknownFields = unknownFields.f();
			}
			h();
		}
	}

	public static oe.s_2<SoundList> parser = new oe.b_2<SoundList>() {
		@Override
		public SoundList b(oe.e_2 input, oe.g extensionRegistry)
				throws oe.k_2 {
			return new SoundList(input, extensionRegistry);
		}
	};

	@Override
	public oe.s_2<SoundList> getParserForType() {
		return parser;
	}

	private List<SettingsProvider> items;

	public List<SettingsProvider> getItemsList() {
		return items;
	}

	public int getItemsCount() {
		return items.size();
	}

	private void initFields() {
		items = Collections.emptyList();
	}

	/**
	 * -1 means not yet computed, 1 caches true and 0 caches false. isInitialized only ever stores
	 * 1.
	 */
	private byte memoizedIsInitialized = -1;

	public final boolean isInitialized() {
		byte isInitialized = memoizedIsInitialized;
		if (isInitialized == 1)
			return true;
		if (isInitialized == 0)
			return false;

		memoizedIsInitialized = 1;
		return true;
	}

	@Override
	public void a(oe.f_2 output) throws IOException {
		getSerializedSize();
		for (int i = 0; i < items.size(); i++) {
			output.d0(1, items.get(i));
		}
		output.i0(unknownFields);
	}

	private int memoizedSerializedSize = -1;

	public int getSerializedSize() {
		// -1 means not yet computed. The first result is cached and never recomputed, so the
		// message's content must not change after the first call.
		int size = memoizedSerializedSize;
		if (size != -1)
			return size;

		size = 0;
		for (int i = 0; i < items.size(); i++) {
			size += oe.f_2.s(1,
					items.get(i));
		}
		size += unknownFields.size();
		memoizedSerializedSize = size;
		return size;
	}

	@Override
	public SoundList.Builder newBuilderForType() {
		return newBuilder();
	}

	public static SoundList.Builder newBuilder() {
		return SoundList.Builder.create();
	}

	public SoundList.Builder toBuilder() {
		return newBuilder(this);
	}

	public static SoundList.Builder newBuilder(SoundList prototype) {
		return newBuilder().h(prototype);
	}

	public static final class Builder extends
			oe.i_2.b_2<SoundList, SoundList.Builder>
			implements oe.r_2 {
		/**
		 * Bit 1 means items is a private ArrayList this builder may change. When it is cleared,
		 * items may be shared and must be copied before any change.
		 */
		private int bitField0;

		private java.util.List<SettingsProvider> items = java.util.Collections.emptyList();
		private void ensureItemsIsMutable() {
			if (((bitField0 & 0x00000001) != 0x00000001)) {
				items =
						new ArrayList<SettingsProvider>(items);
				bitField0 |= 0x00000001;
			}
		}

		private static SoundList.Builder create() {
			return new SoundList.Builder();
		}

		public SoundList.Builder clone() {
			return create().h(buildPartial());
		}

		public SoundList build() {
			SoundList result = buildPartial();
			if (!result.isInitialized()) {
				throw oe.a_2.a_3.c(result);
			}
			return result;
		}

		public SoundList buildPartial() {
			SoundList result = new SoundList(this);
			if (((bitField0 & 0x00000001) == 0x00000001)) {
				// The list is frozen and handed to the result. The bit is cleared so that a later
				// add copies it instead of changing the built message's list.
				items = Collections.unmodifiableList(items);
				bitField0 = (bitField0 & ~0x00000001);
			}
			result.items = items;
			return result;
		}

		@Override
		public SoundList.Builder h(SoundList other) {
			if (other == SoundList.getDefaultInstance())
				return this;
			// Example: an empty builder merging a message with two items shares that list. A later
			// merge of three items copies it through ensureItemsIsMutable and ends with five.
			if (!other.items.isEmpty()) {
				if (items.isEmpty()) {
					items = other.items;
					bitField0 = (bitField0 & ~0x00000001);
				} else {
					ensureItemsIsMutable();
					items.addAll(other.items);
				}

			}
			i(g().c(other.unknownFields));
			return this;
		}

		@Override
		public SoundList.Builder u(
				oe.e_2 input,
				oe.g extensionRegistry)
				throws IOException {
			SoundList parsedMessage = null;
			try {
				parsedMessage = SoundList.parser.b(input, extensionRegistry);
			} catch (oe.k_2 e) {
				// On failure, the message taken from the exception is still merged in finally
				// before the exception is rethrown.
				parsedMessage = (SoundList) e.c();
				throw e;
			} finally {
				if (parsedMessage != null) {
					h(parsedMessage);
				}
			}
			return this;
		}

		private Builder() {
			maybeForceBuilderInitialization();
		}

		private void maybeForceBuilderInitialization() {
		}

	}

	static {
		// The no-init constructor leaves items null until initFields sets the empty list.
		defaultInstance = new SoundList(true);
		defaultInstance.initFields();
	}

}
