/*
 * Stateless numeric helpers that run a series of current samples through a stepwise voltage model.
 * The calc methods turn the result into int values of the form
 * 0.5·C·(V²−V₀²)·1,000,000·premaginfication, truncated toward zero, where a negative value means
 * the level fell below the floor. The check methods step the voltage forward per sample and report
 * whether it ever drops below a limit. No state is shared between calls.
 */
package calc;

public class CurveCalc {
    /**
     * @param premaginfication 放大倍数
     */
    public static int calcSingleLimit(double min_threshold, double vol_min, double max_capacity, double threshold, double premaginfication) {

        // The threshold is floored at 0.1, and the squared term uses vol_min when that is smaller.
        // Example: max_capacity 2, vol_min 0.05, threshold 0.2, min_threshold 0.05 raised to 0.1.
        // Then 1·(0.0025−0.04)·1e6 gives −37500.
        if(min_threshold < 0.1)
            min_threshold = 0.1;
        double half_capacity = max_capacity * 0.5;
        return (int) (
                (
                        vol_min < min_threshold ? half_capacity * (vol_min * vol_min - threshold * threshold) :
                                half_capacity * (min_threshold * min_threshold - threshold * threshold)
                ) * 1000000 * premaginfication
        );
    }

    /**
     * @param premaginfication 放大倍数
     */
    public static int calcTotalEnergy(double[] data, double scale, double max_capacity, double premaginfication) {
        // Each sample is divided by 1000, offset by max_capacity and scaled by 3.3/scale, and the
        // scaled values are summed. The method returns the negated total. Example: {1000},
        // max_capacity 0, scale 3.3 gives −1000000. An empty array gives 0.
        double vol_tiny_all = 0.0;
        for(double tmp_current: data){
            double currency = (tmp_current / 1000 + max_capacity);
            double voltage = 3.3 * currency / scale;
            vol_tiny_all+=(voltage * 1000000 * premaginfication);
        }

        return (int)(0 - vol_tiny_all);
    }

    public static int calcMinPowerCurve(double[] sample_currency, double init_vol, double max_cap,
                                        double target_vol, int sample_off_tim, double sample_min_vol,
                                        double sample_scale, double sample_off_lft, double sample_off_rig,
                                        double pow_res_factor, double premaginfication) {

        final int len = sample_currency.length;
        double[] vol_init_comp = new double[len];
        double[] vol_delta = new double[len];
        int[] vol_tiny = new int[len];

        //工作电压，不低于 0.1
        double work_vol = 0.1;
        // init_vol is used unless it is below 0.1.
        if(!(init_vol < 0.1))
            work_vol = init_vol;
        //目标倍率
        final double factor_norm = 0.8;
        // The effective capacity is 0.8 × sample_min_vol, and the recharge period is
        // sample_off_tim × 1.2, truncated.
        final double max_capacity = factor_norm * sample_min_vol;
        final int delta_off = (int)(sample_off_tim * 1.2);
        //电容电压
        double current_vol = target_vol;

        for(int index = 0; index < len; index++) {
            final double comp_current = (sample_currency[index] * 1.2 / 1000.0 + sample_off_rig) * 3.3 / sample_off_lft;
            // Dividing by current_vol turns the load into a voltage drop that grows as the voltage
            // falls.
            final double scalar_res = comp_current / current_vol;

            // The recharge toward work_vol is spread over delta_off steps and never goes negative.
            double step_loss = (work_vol - current_vol) / delta_off;
            if(step_loss < 0)
                step_loss = 0;
            double this_vol_delta = step_loss - scalar_res - pow_res_factor;
            vol_delta[index] = this_vol_delta;
            vol_init_comp[index] = current_vol;
            current_vol += (vol_delta[index] * premaginfication / max_capacity);

            // The upper clamps run first and the sample_scale floor last, so the floor wins if the
            // bounds cross.
            if(current_vol > work_vol)
                current_vol = work_vol;
            if(current_vol > max_cap)
                current_vol = max_cap;
            // Below the floor, the entry records the negated scaled load and the voltage is pinned
            // at sample_scale. Otherwise it records energy above the floor.
            if(current_vol < sample_scale) {
                vol_tiny[index] = -(int) (comp_current * 1000000 * premaginfication);
                current_vol = sample_scale;
            } else {
                vol_tiny[index] = (int) (
                        0.5 * max_capacity *
                                (current_vol * current_vol - sample_scale * sample_scale)
                                * 1000000 * premaginfication
                );
            }
        }

        // The minimum is seeded from index 0 and then scans only from index 10 on. An empty array
        // throws here.
        int min_energy = vol_tiny[0];
        for(int i = 10; i < len; i++) {
            if(min_energy > vol_tiny[i])
                min_energy = vol_tiny[i];
        }

        int cnt_loss_vol = 0;
        // If the minimum is not positive, the result is the sum of every negative entry; otherwise
        // it is that minimum. Example: entries {5, …, −3, −4} give −7.
        if(min_energy <= 0) {
            int energy = 0;
            for(int i = 0; i < len; i++) {
                int tmp = vol_tiny[i];
                if(tmp < 0)
                    energy += tmp;
            }
            cnt_loss_vol = energy;
        } else {
            cnt_loss_vol = min_energy;
        }

        return cnt_loss_vol;
    }

    public static boolean checkVoltageStable(double[] sample_currency, double init_vol, double max_cap,
                                             double target_vol, double vol_min,
                                             double sample_scale, double sample_off_lft,
                                             double pow_res_factor, double step_len, long delta_off_ms) {
        final int len = sample_currency.length;
        double current_vol = target_vol;
        // Starts from the lower of init_vol and target_vol.
        if(!(init_vol > target_vol))
            current_vol = init_vol;
        final double max_capacity = (max_cap * 0.9);
        final double scale = sample_scale;
        final double pow_res = pow_res_factor;
        final double lft_off = sample_off_lft;
        final double vol_min_limit = vol_min;
        // Samples before this index are skipped. For example, 500 ms with step_len 0.1 skips 5
        // samples.
        final int delta_off_index = (int)(((double)delta_off_ms / 1000.0) / step_len);

        int i = delta_off_index;
        while(i < len  ) {
            final double current_next = (sample_currency[i] * 1.1) / 1000.0 + lft_off;
            final double vol_comp = current_next * 3.3 / scale / current_vol;

            final double vol_comp_full = vol_comp + pow_res;
            final double vol_delta = -vol_comp_full;

            // Each step subtracts step_len × (scaled load ÷ voltage + pow_res) ÷ (0.9 × max_cap).
            // The method returns false at the first value below vol_min, and true if none falls
            // below it or no samples remain.
            current_vol = current_vol + step_len * vol_delta / max_capacity;

            if(current_vol < vol_min_limit) {
                return false;
            } else {
                i++;
            }
        }
        return true;
    }

    public static boolean checkVoltageSimple(double[] sample_currency, double init_vol, double max_cap,
                                             double target_vol, double vol_min,
                                             double pow_res_init, double pow_res_change,
                                             double step_len, long delta_off_ms) {
        final int len = sample_currency.length;
        double current_vol = target_vol;
        if(!(init_vol > target_vol))
            current_vol = init_vol;
        final double max_capacity = (max_cap * 0.9);
        final double vol_min_limit = vol_min;
        final int delta_off_index = (int)(((double)delta_off_ms / 1000.0) / step_len);

        int i = delta_off_index;
        while(i < len) {
            // Unlike checkVoltageStable, the drop is linear: the sample ÷ 1000 plus both
            // resistance terms, with no division by voltage.
            final double current_next = (sample_currency[i]) / 1000.0 + pow_res_change;
            final double comp_vol = -current_next;

            final double output_res = pow_res_init;

            final double vol_delta = comp_vol - output_res;
            current_vol = current_vol + step_len * vol_delta / max_capacity;

            if(current_vol < vol_min_limit)
                return false;
            else
                i++;
        }
        return true;
    }

    public static int calcMinPowerPlan(double[] sample_currency, double init_vol, double max_cap,
                                       double target_vol, int sample_off_tim, double sample_min_vol,
                                       double sample_scale, double sample_off_lft, double sample_off_rig,
                                       double pow_res_factor, double premaginfication) {

        final int len = sample_currency.length;
        double[] vol_init_comp = new double[len];
        double[] vol_delta = new double[len];
        int[] vol_tiny = new int[len];

        //工作电压，不低于 0.1
        double work_vol = 0.1;
        if(!(init_vol < 0.1))
            work_vol = init_vol;
        //电容电压
        double current_vol = target_vol;

        for(int index = 0; index < len; index++) {
            // The recharge term uses sample_off_tim directly and may be negative, so the voltage
            // can also be pulled down toward work_vol.
            double this_vol_delta = (work_vol - current_vol) / sample_off_tim
                    - (sample_currency[index] / 1000.0 + pow_res_factor + sample_off_rig);
            vol_delta[index] = this_vol_delta;
            vol_init_comp[index] = current_vol;
            current_vol += vol_delta[index] * premaginfication / sample_min_vol;

            // The voltage is clamped to [0, min(work_vol, max_cap)]. Every entry is the energy
            // above sample_scale and is negative whenever the voltage is below it.
            if(current_vol < 0.0)
                current_vol = 0.0;
            if(current_vol > work_vol)
                current_vol = work_vol;
            if(current_vol > max_cap)
                current_vol = max_cap;
            vol_tiny[index] = (int) (
                            0.5 * sample_min_vol *
                            (current_vol * current_vol - sample_scale * sample_scale)
                            * 1000000 * premaginfication
            );
        }

        // The index ranges are the reverse of calcMinPowerCurve: the minimum covers all entries,
        // while the negative sum starts at index 10.
        int min_energy = vol_tiny[0];
        for(int i = 0; i < len; i++) {
            if(min_energy > vol_tiny[i])
                min_energy = vol_tiny[i];
        }

        int cnt_loss_vol = 0;
        if(min_energy <= 0) {
            int energy = 0;
            for(int i = 10; i < len; i++) {
                int tmp = vol_tiny[i];
                if(tmp < 0)
                    energy += tmp;
            }
            cnt_loss_vol = energy;
        } else {
            cnt_loss_vol = min_energy;
        }

        return cnt_loss_vol;
    }

}
