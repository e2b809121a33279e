/*
 * Empty source of the two native libraries VoIPHandler loads, libFusionUtils.so and libInstaVoIP.so:
 * the engine SDK's stand-in (stubs/java/com/unicoi/instavoip) is plain Java, so they hold nothing.
 * The build compiles this one file with gcc into both, on java.library.path.
 */
