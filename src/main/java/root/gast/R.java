package root.gast;

public final class R {
	public static final class array {
		public static final int speech_activation_types = 0x7f060000;
		public static final int voiceaction_neutralwords = 0x7f060003;
		public static final int voiceaction_nowords = 0x7f060002;
		public static final int voiceaction_yeswords = 0x7f060001;
	}

	public static final class drawable {
		public static final int ic_action_mic = 0x7f02002f;
		public static final int icon = 0x7f020033;
	}

	public static final class layout {
		public static final int main = 0x7f030016;
	}

	public static final class string {
		public static final int app_name = 0x7f05000d;
		public static final int ready_to_write = 0x7f050002;
		public static final int ready_to_write_instructions = 0x7f050003;
		public static final int speech_activation_button = 0x7f050005;
		public static final int speech_activation_camera = 0x7f050008;
		public static final int speech_activation_clap = 0x7f050009;
		public static final int speech_activation_default_label = 0x7f050004;
		public static final int speech_activation_movement = 0x7f050006;
		public static final int speech_activation_nfc = 0x7f050007;
		public static final int speech_activation_notification_listening = 0x7f05000b;
		public static final int speech_activation_notification_title = 0x7f05000c;
		public static final int speech_activation_speak = 0x7f05000a;
		public static final int turn_on_nfc = 0x7f050001;
		public static final int voiceaction_cancelled_response = 0x7f05000e;
		public static final int voiceaction_dontunderstand = 0x7f05000f;
		public static final int voiceaction_heard_nothing = 0x7f050012;
		public static final int voiceaction_inaccurate = 0x7f050013;
		public static final int voiceaction_not_command = 0x7f050011;
		public static final int voiceaction_retry = 0x7f050014;
		public static final int voiceaction_unknown = 0x7f050010;
		public static final int warning_nfc_is_off = 0x7f050000;
	}
}
