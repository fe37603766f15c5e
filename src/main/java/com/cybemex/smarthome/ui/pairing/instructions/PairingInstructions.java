/*
 * Maps a device model string to the resources for its pairing screens: one string resource holding
 * reset steps, and an ordered list of Instruction steps assembled with Instruction.Builder. Both
 * methods are static and keep no state. Both match the model by exact, case-sensitive comparison
 * against the same five model strings. Each call to getInstructions builds a new list, so a caller
 * can change the returned list without affecting later calls.
 */
package com.cybemex.smarthome.ui.pairing.instructions;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.pairing.model.Instruction;

import java.util.ArrayList;

public class PairingInstructions {

    /**
     * Returns the reset-instruction string resource for the model, or R.string.nothing when no
     * case matches. For example, "Light Dimmer Switch " with a trailing space falls through to
     * R.string.nothing. A switch on a String calls hashCode on it, so a null model throws
     * NullPointerException instead of reaching the default.
     */
    public static int getResetInstructionResId(String model) {
        int id = R.string.nothing;

        switch (model) {
            case "Light Dimmer Switch":
                id = R.string.reset_instruction_aeon_bulb;
                break;

            case "Routing Binary Sensor":
                id = R.string.reset_instruction_fibaro_door;
                break;

            case "Home Security Sensor":
                id = R.string.reset_instruction_fibaro_motion;
                break;

            case "Routing Alarm Sensor":
                id = R.string.reset_instruction_fibaro_flood;
                break;

            case "Secure Keypad Door Lock":
                id = R.string.reset_instruction_kwikset_lock;
                break;
        }
        return id;
    }

    /**
     * Builds the pairing steps for the model, and the order of the add calls fixes the order of
     * the list. Each known model gets three steps: an intro step with title and content, then a
     * step carrying only the gateway-initiating flag, then a scanning step with a loading
     * indicator and a bottom image. One model also gets a fourth step. An unknown model yields an
     * empty list, and a null model throws NullPointerException as in getResetInstructionResId.
     */
    public static ArrayList<Instruction> getInstructions(String model) {

        ArrayList<Instruction> instructions = new ArrayList<>();
        switch (model) {
            // Only this case gives its intro step a model-specific title; the intro steps of the
            // other cases share pairing_instruction_title.
            case "Secure Keypad Door Lock": {
                Instruction i1 = new Instruction.Builder()
                        .setTitleResId(R.string.pairing_instruction_kwikset_lock_title_1)
                        .setContentResId(R.string.pairing_instruction_kwikset_lock_content_1)
                        .setImageRes(R.drawable.img_instruction_kwikset_lock_1)
                        .build();

                // The second step of every case is built the same way: it carries only the
                // gateway-initiating flag, with no title, content or image.
                Instruction i2 = new Instruction.Builder()
                        .setGatewayInitiating(true)
                        .build();

                // The final step takes a content string as its title and shows the shared scanning
                // message as its content, together with the loading flag and the last flag.
                Instruction i3 = new Instruction.Builder()
                        .setTitleResId(R.string.pairing_instruction_kwikset_lock_content_2)
                        .setContentResId(R.string.pairing_your_gateway_is_scanning)
                        .setLoading(true)
                        .setBottomImageResId(R.drawable.img_instruction_kwikset_lock_2)
                        .setLast(true)
                        .build();

                instructions.add(i1);
                instructions.add(i2);
                instructions.add(i3);
                break;
            }

            // This intro step has title and content but no image.
            case "Routing Binary Sensor": {
                Instruction i1 = new Instruction.Builder()
                        .setTitleResId(R.string.pairing_instruction_title)
                        .setContentResId(R.string.pairing_instruction_fibaro_door_content)
                        .setLast(false)
                        .build();

                Instruction i2 = new Instruction.Builder()
                        .setGatewayInitiating(true)
                        .build();

                Instruction i3 = new Instruction.Builder()
                        .setTitleResId(R.string.pairing_instruction_fibaro_door_title_2)
                        .setContentResId(R.string.pairing_your_gateway_is_scanning)
                        .setBottomImageResId(R.drawable.img_instuction_fibaro_door_1)
                        .setLoading(true)
                        .setLast(false)
                        .build();

                instructions.add(i1);
                instructions.add(i2);
                instructions.add(i3);

                break;
            }

            case "Home Security Sensor": {
                Instruction i1 = new Instruction.Builder()
                        .setTitleResId(R.string.pairing_instruction_title)
                        .setContentResId(R.string.pairing_instruction_fibaro_motion_sensor_content_1)
                        .setImageRes(R.drawable.img_instruction_fibaro_motion_1)
                        .build();

                Instruction i2 = new Instruction.Builder()
                        .setGatewayInitiating(true)
                        .build();

                Instruction i3 = new Instruction.Builder()
                        .setTitleResId(R.string.pairing_instruction_fibaro_motion_sensor_title_2)
                        .setContentResId(R.string.pairing_your_gateway_is_scanning)
                        .setBottomImageResId(R.drawable.img_instruction_fibaro_motion_2)
                        .setLoading(true)
                        .setLast(true)
                        .build();

                instructions.add(i1);
                instructions.add(i2);
                instructions.add(i3);

                break;
            }

            case "Routing Alarm Sensor": {

                Instruction i1 = new Instruction.Builder()
                        .setTitleResId(R.string.pairing_instruction_title)
                        .setContentResId(R.string.pairing_instruction_fibaro_flood_sensor_content_1)
                        .build();

                Instruction i2 = new Instruction.Builder()
                        .setGatewayInitiating(true)
                        .build();

                Instruction i3 = new Instruction.Builder()
                        .setTitleResId(R.string.pairing_instruction_fibaro_flood_sensor_title_2)
                        .setContentResId(R.string.pairing_your_gateway_is_scanning)
                        .setBottomImageResId(R.drawable.img_instructions_flood_sensor)
                        .setLast(true)
                        .setLoading(true)
                        .build();

                instructions.add(i1);
                instructions.add(i2);
                instructions.add(i3);

                break;
            }

            // This is the only case whose intro step adds more and next action labels, and the
            // only one that produces four steps instead of three.
            case "Light Dimmer Switch": {

                Instruction i1 = new Instruction.Builder()
                        .setTitleResId(R.string.pairing_instruction_title)
                        .setContentResId(R.string.pairing_instruction_aeon_bulb_content_1)
                        .setImageRes(R.drawable.img_instruction_aeon_1)
                        .setMoreActionResId(R.string.pairing_instruction_instruction_aeon_bulb_more)
                        .setNextActionResId(R.string.pairing_instruction_instruction_aeon_bulb_next)
                        .build();

                Instruction i2 = new Instruction.Builder()
                        .setGatewayInitiating(true)
                        .build();


                // Steps three and four share the scanning content and bottom image, and both are
                // marked last. Step four differs by adding a title and the isMoreScreen flag.
                Instruction i3 = new Instruction.Builder()
                        .setContentResId(R.string.pairing_your_gateway_is_scanning)
                        .setBottomImageResId(R.drawable.img_instruction_aeon_3)
                        .setLoading(true)
                        .setLast(true)
                        .build();

                Instruction i4 = new Instruction.Builder()
                        .setContentResId(R.string.pairing_your_gateway_is_scanning)
                        .setTitleResId(R.string.pairing_instruction_aeon_bulb_content_2)
                        .setBottomImageResId(R.drawable.img_instruction_aeon_3)
                        .setLast(true)
                        .setLoading(true)
                        .isMoreScreen(true)
                        .build();

                instructions.add(i1);
                instructions.add(i2);
                instructions.add(i3);
                instructions.add(i4);

                break;
            }
        }

        // An unmatched model reaches this return with the empty list, never null.
        return instructions;
    }
}
