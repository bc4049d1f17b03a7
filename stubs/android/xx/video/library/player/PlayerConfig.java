// Stand-in for xx.video.library.player.PlayerConfig (a video player's settings, made by its Builder). No
// player reads it, so the Builder's settings are accepted and not kept.
package xx.video.library.player;

public class PlayerConfig {

    public static class Builder {

        public Builder enableCache() {
            return this;
        }

        public Builder autoRotate() {
            return this;
        }

        public Builder addToPlayerManager() {
            return this;
        }

        public Builder savingProgress() {
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig();
        }
    }
}
